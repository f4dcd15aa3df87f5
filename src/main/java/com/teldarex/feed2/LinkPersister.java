package com.teldarex.feed2;

/**
 * Receives stored authors: the values, then {@link #addAuthor()}.
 */
public interface LinkPersister {

	void setUrl(String url);

	void setName(String name);

	void setEmail(String email);

	/**
	 * Stores one author from the values set before this call.
	 */
	void addAuthor();
}
