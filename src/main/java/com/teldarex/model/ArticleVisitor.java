package com.teldarex.model;

import com.teldarex.feed2.Article;

/**
 * Visits the articles of an article list.
 */
public interface ArticleVisitor {

	/**
	 * Called once for each article of the list.
	 */
	void visit(Article article);
}
