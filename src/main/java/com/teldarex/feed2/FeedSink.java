/*
 * Callbacks for a feed's removal, its newly added articles, and source renaming.
 */
package com.teldarex.feed2;

import java.util.Collection;

public interface FeedSink {
	void onFeedRemoved(Feed feed);
	void onItemsAdded(Feed feed, Collection<Article> articles);
	void onSourceChanged(Feed feed, String name);
}
