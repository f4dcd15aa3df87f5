package com.teldarex.storage.model;

import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.FeedWriter;

import java.util.Collection;

/**
 * Builds the virtual feeds of a folder, row by row: the values, then
 * {@link #addFeed()}.
 */
public interface FeedBuilder {

	void setId(Long id);

	void setName(String name);

	/** The stored filter of the feed */
	void setSource(String source);

	/** Whether it is a system feed */
	void setSystem(boolean system);

	/**
	 * Ends the current row: the values set before this call make one feed.
	 */
	void addFeed() throws DaoException;

	/** The built feeds, the folder's system feeds among them */
	Collection<FeedWriter> getFeeds();
}
