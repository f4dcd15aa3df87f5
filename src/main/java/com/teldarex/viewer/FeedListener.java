package com.teldarex.viewer;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;

/**
 * Told of the item selected in the feed tree, again when a feed changes.
 */
public interface FeedListener {

	/** A virtual feed is selected */
	void feedConfigured(ConfigurableFeed feed);

	/** A fetched feed is selected */
	void feedChanged(Feed feed);

	/** A folder is selected */
	void statusChanged(Item folder);

	/** Nothing is selected */
	void updated();
}
