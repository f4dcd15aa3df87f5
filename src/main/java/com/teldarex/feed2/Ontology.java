package com.teldarex.feed2;

import java.util.Collection;

/**
 * The operations the user runs on the feed tree and the articles.
 */
public interface Ontology {

	/** Removes the feed and its articles */
	void remove(ConfigurableFeed feed);

	/** Removes the folder and all it holds */
	void removeItem(Item item);

	/** Refreshes the feed, in the background */
	void handle(ConfigurableFeed feed);

	/** Refreshes the feeds of the folder, in the background */
	void handleItem(Item item);

	/** Marks all articles of the feed read */
	void markAllRead(ConfigurableFeed feed);

	/** Marks all articles of the folder's feeds read */
	void markItemsRead(Item item);

	/**
	 * Marks the articles read, the counterpart of markArticlesUnread.
	 */
	void markArticlesRead(Collection<Article> articles);

	/**
	 * Marks the single article read, the counterpart of markArticleUnread.
	 */
	void markArticleRead(Article article);

	/** Marks the articles unread again */
	void markArticlesUnread(Collection<Article> articles);

	/** Marks the article unread again */
	void markArticleUnread(Article article);

	/** Removes the listed articles from their feeds */
	void removeArticles(ArticleList articles);

	/** Removes the articles of the lists from their feeds */
	void removeGroup(Collection<ArticleList> lists);
}
