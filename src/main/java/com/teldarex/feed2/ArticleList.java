package com.teldarex.feed2;

import com.teldarex.model.ArticleVisitor;

/**
 * Selected articles, handled together.
 */
public interface ArticleList {

	/** Hands each article to the visitor */
	void accept(ArticleVisitor visitor);

	/** Copies the enclosures of each article to the document */
	void add(FeedDocument document);

	/**
	 * When this is true, accept visits no article.
	 */
	boolean isEmpty();
}
