package com.teldarex.feed2;

/**
 * A category of an article: its label and the address of its scheme.
 */
public interface Category {

	String getUrl();

	String getLabel();
}
