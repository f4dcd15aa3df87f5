package com.teldarex.core;

/**
 * Lookup of optional resources: a missing key is no error.
 */
public interface ResourceLookup {

	/** Return the string for the key, or null if there is none */
	String getString(String key);

	/** Return the character code kept under the key, or -1 if there is none */
	int getInt(String key);
}
