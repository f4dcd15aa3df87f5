/*
 * Maps each FeedFormat to a FeedRepositoryFactory in one static map shared by the whole class.
 * create looks up the factory for a format and hands the query to it, so a format must be
 * registered before create is called for it.
 */
package com.teldarex.void_.feed;

import com.teldarex.repository.factory.FeedRepositoryFactory;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FeedRepository.FeedFormat;

import java.util.HashMap;
import java.util.Map;

public class AttributeFactoryRegistry {

	/**
	 * Registering a format again replaces its earlier factory.
	 */
	private static Map<FeedFormat, FeedRepositoryFactory> factories = new HashMap<FeedFormat, FeedRepositoryFactory>();

	public static void register(FeedFormat feedFormat, FeedRepositoryFactory factory) {
		factories.put(feedFormat, factory);
	}

	public static void unregister(FeedFormat feedFormat) {
		factories.remove(feedFormat);
	}

	public static FeedRepository create(FeedFormat type, FeedQuery query) {
		if (null == type) throw new IllegalArgumentException("type cannot be null");
		FeedRepositoryFactory factory = factories.get(type);
		// A format never registered, or since unregistered, fails here instead of yielding null.
		if (null == factory) throw new IllegalStateException("No factory specified for type " + type + "!");
		return factory.create(query);
	}

}
