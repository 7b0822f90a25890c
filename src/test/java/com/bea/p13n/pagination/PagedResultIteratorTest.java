/*
 * Pages through a list with AbstractPagedResult and reads it back with PagedResultIterator.
 * ListResult asks the base class for the current page's index range and builds that page from the
 * list, dropping null entries, so a page can come out empty. One test walks every item across such
 * a page; the other moves between pages, resizes and checks the edges.
 */
package com.bea.p13n.pagination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.p13n.pagination.internal.AbstractPagedResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class PagedResultIteratorTest {
  /** Pages of a list; items equal to null stand for holes the source filtered out. */
  static class ListResult extends AbstractPagedResult<String> {
    private final List<String> items;

    ListResult(int pageSize, List<String> items) {
      super(pageSize, items.size());
      this.items = items;
    }

    @Override
    protected Iterator<String> getCurrentPage() {
      Range r = getCurrentPageRange();
      List<String> page = new ArrayList<String>();
      // The range end is inclusive, hence last + 1 as subList's exclusive bound; with page size 2,
      // page 1 covers indexes 2 and 3.
      for (String s : items.subList(r.first, r.last + 1)) {
        if (s != null) {
          page.add(s);
        }
      }
      return page.iterator();
    }
  }

  @Test
  public void iteratesEveryItemPastAnEmptyMiddlePage() {
    // The pages are [a, b], [null, null], [c, d], [e]; the second yields nothing, and iteration
    // must carry on to c.
    ListResult result = new ListResult(2, Arrays.asList("a", "b", null, null, "c", "d", "e"));
    List<String> seen = new ArrayList<String>();
    for (String s : new PagedResultIterator<String>(result)) {
      seen.add(s);
    }
    assertEquals(Arrays.asList("a", "b", "c", "d", "e"), seen);
  }

  @Test
  public void navigatesResizesAndCountsPages() {
    ListResult result = new ListResult(10, Arrays.asList(new String[25]));
    // 25 items at 10 per page round up to 3 pages, numbered 0 to 2, so page 2 has no next.
    assertEquals(3, result.getPageCount());
    assertFalse(result.hasPreviousPage());
    result.getPage(2);
    assertFalse(result.hasNextPage());
    result.previousPage();
    assertEquals(1, result.getCurrentPageNumber());

    // Resizing to 5 gives 5 pages and moves the position back to -1, before the first page.
    result.resize(5);
    assertEquals(5, result.getPageCount());
    assertEquals(-1, result.getCurrentPageNumber());
    assertTrue(result.hasNextPage());
    // Passes only when getPage(5), one past the last index 4, throws and previousPage then throws
    // too; any other outcome reaches the AssertionError.
    try {
      result.getPage(5);
    } catch (IndexOutOfBoundsException expected) {
      try {
        result.previousPage();
      } catch (NoSuchElementException alsoExpected) {
        return;
      }
    }
    throw new AssertionError("out of range pages were served");
  }
}
