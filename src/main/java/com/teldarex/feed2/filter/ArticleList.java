package com.teldarex.feed2.filter;

/**
 * A filter built of criteria on article attributes; it matches an article
 * that meets all of them.
 */
public interface ArticleList<T> extends ArticleFilter<T> {
}
