package com.teldarex.feed2;

/**
 * Closes the feed or folder the reader shows.
 */
public interface Controller {

	void close();
}
