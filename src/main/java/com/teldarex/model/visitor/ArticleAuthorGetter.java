/*
 * Keeps the headline of the first visited article that has one. Each visit writes the article's
 * fields into a new ListHolder until a non-null headline is kept, and after that visits do
 * nothing.
 */
package com.teldarex.model.visitor;

import com.teldarex.feed2.Article;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.model.ArticleVisitor;

/**
 * Keeps the headline of the first article it visits.
 */
public class ArticleAuthorGetter implements ArticleVisitor {
	private String headline;

	public void visit(Article article) {
		if (null == headline) {
			ListHolder holder = new ListHolder();
			article.writeFields(holder);
			headline = holder.getHeadline();
		}
	}

	public String getHeadline() {
		return headline;
	}
}
