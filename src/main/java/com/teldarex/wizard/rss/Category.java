package com.teldarex.wizard.rss;

/**
 * A category of the feeds of an RSS source.
 */
public interface Category {

	/** Its name in the source */
	String getName();

	String getLabel();
}
