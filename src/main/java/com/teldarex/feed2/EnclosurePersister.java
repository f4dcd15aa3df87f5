package com.teldarex.feed2;

/**
 * Receives stored enclosures: the values, then {@link #addEnclosure()}.
 */
public interface EnclosurePersister {

	void setType(String type);

	void setUrl(String url);

	void setLength(long length);

	/**
	 * The values set since the last call become one enclosure.
	 */
	void addEnclosure();
}
