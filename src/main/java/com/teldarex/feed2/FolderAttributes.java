/*
 * Declares string-keyed values with boolean and int accessors, a presence test, and a lookup with
 * a fallback.
 */
package com.teldarex.feed2;

/**
 * Named string values with typed access.
 */
public interface FolderAttributes {

	String get(String key);

	String getOrDefault(String key, String defaultValue);

	boolean getBoolean(String key);

	int getInt(String key);

	boolean has(String key);

	void put(String key, String value);

	void putBoolean(String key, boolean value);

	void putInt(String key, int value);
}
