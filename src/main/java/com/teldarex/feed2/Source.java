/*
 * Declares a single method, get, that supplies a Resource.
 */
package com.teldarex.feed2;

public interface Source {
	Resource get();
}
