package com.teldarex.feed2;

/**
 * An enclosure of an article.
 */
public interface FeedTree {

	String getType();

	String getUrl();

	String getTitle();

	/**
	 * A long, so lengths beyond the int range fit.
	 */
	long getLength();
}
