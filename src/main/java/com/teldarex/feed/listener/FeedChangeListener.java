package com.teldarex.feed.listener;

import com.teldarex.feed.Feed;

/**
 * Told when a feed of an import changes or is ticked off.
 */
public interface FeedChangeListener {

	void onFeedChanged(Feed feed);

	void onFeedUnaccepted(Feed feed);
}
