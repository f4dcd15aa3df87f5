package com.teldarex.feed2;

/**
 * Hands an article's authors one by one as (name, address, e-mail): each
 * {@link #hasNext()} moves to the next one.
 */
public interface LinkSource {

	/**
	 * Call before the first getter; false once no author remains.
	 */
	boolean hasNext();

	String getName();

	String getUrl();

	String getEmail();
}
