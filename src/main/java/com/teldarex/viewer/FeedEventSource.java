package com.teldarex.viewer;

/**
 * Tells its listeners of the item selected in the feed tree.
 */
public interface FeedEventSource {

	/**
	 * The listener is told of each later selection, by the selected item's type.
	 */
	void addListener(FeedListener listener);

	void removeListener(FeedListener listener);
}
