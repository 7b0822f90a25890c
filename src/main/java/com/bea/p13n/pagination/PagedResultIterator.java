package com.bea.p13n.pagination;

import java.util.Collections;
import java.util.Iterator;

/**
 * {@code PagedResultIterator} implements an {@code Iterator} that iterates over
 * a {@code PagedResult}
 */
public class PagedResultIterator<T> implements Iterator<T>, Iterable<T> {
  private final PagedResult<T> pagedResult;
  private Iterator<T> currentPageIterator;

  public PagedResultIterator(PagedResult<T> pagedResult) {
    // Starting with an empty iterator makes the first hasNext() or next() call fetch the first
    // page, so no page is read in the constructor.
    this.currentPageIterator = Collections.<T> emptySet().iterator();
    this.pagedResult = pagedResult;
  }

  private Iterator<T> getCurrentPageIterator() {
    // Moves on while the current page is used up, past empty pages. Pages are pulled forward only,
    // through nextPage().
    while (!currentPageIterator.hasNext() && pagedResult.hasNextPage()) {
      currentPageIterator = pagedResult.nextPage();
    }

    return currentPageIterator;
  }

  @Override
  public boolean hasNext() {
    return getCurrentPageIterator().hasNext();
  }

  @Override
  public T next() {
    return getCurrentPageIterator().next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public Iterator<T> iterator() {
    return this;
  }
}
