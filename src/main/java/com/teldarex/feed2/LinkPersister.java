package com.teldarex.feed2;

/**
 * Receives stored links: the values, then {@link #addLink()}.
 */
public interface LinkPersister {

	void setHref(String href);

	void setRel(String rel);

	void setTitle(String title);

	void addLink();
}
