package com.teldarex.repository.factory;

import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;

/**
 * Creates the repository that fetches the feeds of one format.
 */
public interface FeedRepositoryFactory {

	/**
	 * Builds the repository that fetches the feeds the query asks for.
	 */
	FeedRepository create(FeedQuery query);
}
