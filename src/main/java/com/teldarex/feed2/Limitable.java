package com.teldarex.feed2;

/**
 * A limit on the articles a listing keeps.
 */
public interface Limitable {

	boolean isEnabled();
}
