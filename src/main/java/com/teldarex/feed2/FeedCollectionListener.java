package com.teldarex.feed2;

import java.util.Collection;

/**
 * Told when articles are added to or removed from a feed.
 */
public interface FeedCollectionListener {

	/**
	 * FeedCollectionListeners.fireAdded calls this for each registered listener.
	 */
	void onItemsAdded(Feed feed, Collection<Article> added);

	void onItemsRemoved(Feed feed, Collection<Article> removed);
}
