package com.teldarex.agilerss.ticker.model;

import com.teldarex.feed2.Article;

import javax.swing.Icon;

/**
 * An item of the ticker: an article's headline and its feed's icon.
 */
public class Content {
	private final Article article;
	private final Icon icon;
	private final String headline;

	/**
	 * The fields are set only here. The article lets a click on the headline lead back to it.
	 */
	public Content(Article article, Icon icon, String headline) {
		this.article = article;
		this.icon = icon;
		this.headline = headline;
	}

	public Article getArticle() {
		return article;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getHeadline() {
		return headline;
	}
}
