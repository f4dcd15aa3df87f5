package com.teldarex.model.visitor;

import com.teldarex.feed2.Article;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.model.ArticleVisitor;

/**
 * Keeps the headline (the article's author field) of the first article it
 * visits.
 */
public class ArticleAuthorGetter implements ArticleVisitor {
	private String author;

	public void visit(Article article) {
		if (null == author) {
			ListHolder holder = new ListHolder();
			article.writeFields(holder);
			author = holder.getAuthor();
		}
	}

	public String getAuthor() {
		return author;
	}
}
