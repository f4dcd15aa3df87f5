package com.teldarex.feed2;

/**
 * Hands an article's categories one by one: each {@link #hasNext()} moves to
 * the next one.
 */
public interface CategorySource {

	/**
	 * Call before each read, including the first. It returns false once no category is left.
	 */
	boolean hasNext();

	String getName();

	String getValue();
}
