/*
 * Tracks a position in a sequence of fixed-size pages and leaves fetching a page's items to
 * subclasses through getCurrentPage. The page number starts at -1, meaning no page is current, so
 * the first nextPage call moves to page 0. nextPage, previousPage and getPage each set the number
 * first and then call getCurrentPage, which can read it back through getCurrentPageNumber or
 * getCurrentPageRange. The page count is derived from the total item count and page size, and it
 * is cached until either of them changes.
 */
package com.bea.p13n.pagination.internal;

import com.bea.p13n.pagination.PagedResult;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base class for PagedResult implementations.
 */
public abstract class AbstractPagedResult<T> implements PagedResult<T> {
  private int pageNumber = -1; // invalid

  private int pageSize;
  private int totalItemCount = -1; // unknown total item count
  /**
   * Cached result of getPageCount. A value of -1 means it must be recomputed, and both resize and
   * resetTotalSize set it back to -1.
   */
  private int pageCount = -1; // not cached

  protected AbstractPagedResult(int pageSize, int totalItemCount) {
    setPageSize(pageSize);
    resetTotalSize(totalItemCount);
  }

  private void setPageSize(int pageSize) {
    if (pageSize <= 0) {
      throw new IllegalArgumentException("page size less than or equal to zero: " + pageSize);
    }

    this.pageSize = pageSize;

  }

  protected abstract Iterator<T> getCurrentPage();

  protected void setPageNumber(int page) {
    pageNumber = page;
  }

  @Override
  public void close() {
  }

  @Override
  public int getPageSize() {
    return pageSize;
  }

  @Override
  public int getTotalItemCount() {
    return totalItemCount;
  }

  @Override
  public int getPageCount() {
    // With an unknown total the count stays -1, which makes hasNextPage and hasPage return false
    // for every page.
    if (pageCount == -1 && getTotalItemCount() != -1) {
      long pageSize = getPageSize();
      // Ceiling division done in long so the sum cannot overflow int: 25 items at size 10 gives
      // (25 + 9) / 10 = 3 pages.
      pageCount = (int) ((getTotalItemCount() + pageSize - 1) / pageSize);
    }

    return pageCount;
  }

  @Override
  public void resize(int pageSize) {
    setPageSize(pageSize);
    // Old page numbers no longer name the same items, so the position is dropped and the next
    // nextPage call starts again at page 0.
    setPageNumber(-1);
    pageCount = -1;
  }

  protected void resetTotalSize(int totalItemCount) {
    // Accepts -1 for an unknown total and any count of zero or more; every other negative value is
    // rejected.
    if (totalItemCount != -1 && totalItemCount < 0) {
      throw new IllegalArgumentException("total item count less than zero: " + totalItemCount);
    }

    this.totalItemCount = totalItemCount;
    pageCount = -1;
  }

  @Override
  public int getCurrentPageNumber() {
    return pageNumber;
  }

  protected static class Range {
    public int first;
    public int last;

    public Range(int first, int last) {
      this.first = first;
      this.last = last;
    }
  }

  /**
   * Derive the current page range using the current page, page size and the
   * total items. The last item of the page is computed from the first item in
   * the page and the page size, and is limited by the total item count when
   * that count is known.
   * 
   * @return Range
   */
  protected Range getCurrentPageRange() {
    int page = getCurrentPageNumber();

    if (page == -1) {
      throw new IllegalStateException("no current page");
    }

    int pageSize = getPageSize();

    // Example: page 2, size 10 and total 25 give first 20 and last 29, which is then clamped down
    // to 24.
    int first = page * pageSize;
    int last = first + pageSize - 1;

    int total = getTotalItemCount();

    if (total != -1 && last >= total) {
      last = total - 1;
    }

    return new Range(first, last);
  }

  @Override
  public boolean hasNextPage() {
    // From page -1 with 3 pages this is -1 < 2, which is true; on page 2 it is false.
    return getCurrentPageNumber() < getPageCount() - 1;
  }

  @Override
  public Iterator<T> nextPage() throws NoSuchElementException {
    if (!hasNextPage()) {
      throw new NoSuchElementException("no next page");
    }

    setPageNumber(getCurrentPageNumber() + 1);

    return getCurrentPage();
  }

  @Override
  public boolean hasPreviousPage() {
    return getCurrentPageNumber() > 0;
  }

  @Override
  public Iterator<T> previousPage() throws NoSuchElementException {
    if (!hasPreviousPage()) {
      throw new NoSuchElementException("no previous page");
    }

    setPageNumber(getCurrentPageNumber() - 1);

    return getCurrentPage();
  }

  @Override
  public boolean isGetPageSupported() {
    return true;
  }

  @Override
  public boolean hasPage(int page) {
    return isGetPageSupported() && page >= 0 && page < getPageCount();
  }

  @Override
  public Iterator<T> getPage(int page) throws IndexOutOfBoundsException {
    if (!hasPage(page)) {
      throw new IndexOutOfBoundsException("Page " + page);
    }

    setPageNumber(page);

    return getCurrentPage();
  }

  @Override
  public boolean isCompleteResults() {
    return true;
  }
}
