package com.teldarex.agilerss.ticker;

import com.teldarex.feed2.Article;

import javax.swing.Icon;

/**
 * Takes the articles a ticker shows.
 */
public interface ContentListener {

	/**
	 * Adds the article's item.
	 * 
	 * @param author
	 *            the headline
	 * @param hiddenId
	 *            the article's link
	 * @param category
	 *            the article's description
	 */
	void addItem(Article article, Icon icon, String author, String hiddenId, String category);
}
