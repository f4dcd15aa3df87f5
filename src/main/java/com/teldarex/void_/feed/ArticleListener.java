/*
 * Callbacks that notify a listener of article changes for a dispatcher, identified by its id.
 */
package com.teldarex.void_.feed;

import com.teldarex.feed2.Article;

/**
 * Listener that addressing article change.
 *
 */
public interface ArticleListener {
	
	public void markRead(Long dispatcherId);
	/**
	 * Varargs lets callers pass any number of articles, including none.
	 */
	public void addArticles(Long dispatcherId, Article... articles);
	public void addArticle(Long dispatcherId);

}
