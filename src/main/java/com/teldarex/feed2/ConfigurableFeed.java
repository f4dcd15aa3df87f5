package com.teldarex.feed2;

import com.teldarex.listener.PageInfoEditor;

import javax.swing.Icon;

/**
 * A feed of the tree, fetched or virtual, with its own settings.
 */
public interface ConfigurableFeed extends Item {

	String getName();

	Icon getIcon();

	/** The number of unread articles */
	int getCount();

	/** A locked feed can't be removed */
	boolean isLocked();

	/** A hidden feed isn't shown in the ticker through the feeds that collect it */
	boolean isHidden();

	FeedSettings getSettings();

	/** Writes the feed's name, title, address, count, folder, icon and date */
	void describeInfo(PageInfoEditor listener);
}
