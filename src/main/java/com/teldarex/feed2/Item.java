package com.teldarex.feed2;

import com.teldarex.listener.TitleListener;

import java.beans.PropertyChangeListener;

/**
 * An entry of the feed tree: a folder, a feed or a virtual feed.
 */
public interface Item {

	/** The folder holding the item, null for the root folder */
	Item getParent();

	String getTitle();

	/** Writes the item's details and its articles to the listener */
	void visit(TitleListener listener);

	void addPropertyListener(PropertyChangeListener listener);

	void removePropertyListener(PropertyChangeListener listener);
}
