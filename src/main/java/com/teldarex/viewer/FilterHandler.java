package com.teldarex.viewer;

/**
 * Filters the shown articles as the filter panel is set.
 */
public interface FilterHandler {

	/** Show only the articles containing the text; all for an empty text */
	void setFilterText(String text);

	/**
	 * Articles kept by the mode must also match the text.
	 */
	void setFilterMode(FilterMode mode);

	/** Whether the text is looked for in the headlines, or else in the content */
	void setSearchHeadlines(boolean headlines);
}
