package com.teldarex.feed2.filter;

/**
 * A property of an article that a filter can test.
 */
public interface ArticleAttribute<T> {

	/**
	 * The key by which FilterCodec's stored criteria name this attribute.
	 */
	String getKey();

	/** The name the user sees */
	String getLabel();

	/** Whether the article's value holds the text */
	boolean matches(T article, String text);
}
