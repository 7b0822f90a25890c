package com.bea.p13n.pagination;

import java.util.Iterator;

/**
 * A result that is read one page at a time.
 */
public interface PagedResult<T> {
  void close();

  int getPageSize();

  int getTotalItemCount();

  int getPageCount();

  void resize(int pageSize);

  int getCurrentPageNumber();

  boolean hasNextPage();

  Iterator<T> nextPage();

  boolean hasPreviousPage();

  Iterator<T> previousPage();

  boolean isGetPageSupported();

  boolean hasPage(int page);

  Iterator<T> getPage(int page);

  boolean isCompleteResults();
}
