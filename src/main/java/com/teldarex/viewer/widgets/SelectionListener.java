package com.teldarex.viewer.widgets;

import com.teldarex.feed2.Folder;

/**
 * Notification about a selection event that happened somewhere.
 */
public interface SelectionListener {
	/**
	 * Selection event occurred result.
	 */
	void selectionChanged( Folder folder );
}
