package com.teldarex.feed2;

import java.util.Collection;

/**
 * Told when the articles, and so the counts, of a feed change.
 */
public interface CountListener {

	/** New articles were fetched for the feed */
	void onArticlesFetched(Feed feed, Collection<Article> articles);

	/** Articles were removed from the feed */
	void onArticlesRemoved(Feed feed, Collection<Article> articles);

	/** Articles were added to the feed */
	void onFeedChanged(Feed feed, Collection<Article> articles);
}
