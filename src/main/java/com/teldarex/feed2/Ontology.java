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

	void markArticlesRead(Collection<Article> articles);

	void markArticleRead(Article article);
}
