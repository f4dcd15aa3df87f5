package com.teldarex.viewer;

/**
 * Which articles the filter panel shows.
 */
public enum FilterMode {
	/**
	 * The TODAY modes compare an article's date with the current day.
	 */
	SHOW_ALL, FILTER_UNREAD, FILTER_TODAY, FILTER_TODAY_UNREAD
}
