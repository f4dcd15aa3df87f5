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
	 * @param headline
	 *            the headline
	 * @param link
	 *            the article's link
	 * @param description
	 *            the article's description
	 */
	void addItem(Article article, Icon icon, String headline, String link, String description);
}
