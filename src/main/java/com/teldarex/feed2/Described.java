package com.teldarex.feed2;

/**
 * Something with a name.
 */
public interface Described {

	String getName();
}
