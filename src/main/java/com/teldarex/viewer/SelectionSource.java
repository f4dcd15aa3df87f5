package com.teldarex.viewer;

/**
 * A view whose article selection can be followed.
 */
public interface SelectionSource {

	/**
	 * The listener is told of every later selection change.
	 */
	void addSelectionListener(SelectionListener listener);
}
