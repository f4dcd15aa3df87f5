package com.teldarex.feed2;

/**
 * An author of an article.
 */
public interface Author {

	String getUrl();

	String getName();

	String getEmail();
}
