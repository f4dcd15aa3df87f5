package com.teldarex.feed.listener;

import com.teldarex.feed.Feed;

/**
 * Told when a feed of an import changes or is ticked on or off.
 */
public interface FeedChangeListener {

	void onFeedChanged(Feed feed);

	/**
	 * The import dialog calls this after a feed's tick changes.
	 */
	void onFeedAcceptedChanged(Feed feed);
}
