package com.teldarex.viewer.paging;

/**
 * Only the target page number is passed, not the page being left.
 */
public
interface PageListener
{
  /**
   * Selects page
   * @param  next next page.
   */
  void select(int next);
}
