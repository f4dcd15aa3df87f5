package com.teldarex.feed.listener;

import com.teldarex.feed.Feed;

/**
 * Told when a feed leaves an import.
 */
public interface FeedRemovalListener {

	/**
	 * Called for the feed that left the import.
	 */
	void onFeedRemoved(Feed feed);
}
