package com.teldarex.viewer.widgets;

import com.teldarex.feed2.SelectionResult;

/**
 * Notification about a selection event that happened somewhere.
 */
public interface SelectionListener {
	/**
	 * Selection event occurred result.
	 */
	void onResult( SelectionResult result );
}
