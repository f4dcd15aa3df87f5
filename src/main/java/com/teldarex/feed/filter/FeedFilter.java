package com.teldarex.feed.filter;

/**
 * Picks feeds.
 */
public interface FeedFilter {

	/** Picks the feeds of the categories of an OPML it accepts */
	interface Matcher {
		/**
		 * Gets the text of the outline around the feed, or empty at the top of the body.
		 */
		boolean matches(String category);
	}
}
