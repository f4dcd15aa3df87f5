/*
 * Relays three kinds of feed events to every registered FeedSink in registration order, each call
 * passing its arguments on unchanged.
 */
package com.teldarex.feed2;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes a feed's removal, its new articles and its changed address on to
 * the registered sinks.
 */
public class FeedSinks {
	/**
	 * Copy-on-write, so a sink may unregister itself while being notified.
	 */
	private final Collection<FeedSink> sinks = new CopyOnWriteArrayList<FeedSink>();

	public void addSink(FeedSink sink) {
		sinks.add(sink);
	}

	public void removeSink(FeedSink sink) {
		sinks.remove(sink);
	}

	public void clear() {
		sinks.clear();
	}

	public void fireFeedRemoved(Feed feed) {
		for (FeedSink sink : sinks) {
			sink.onFeedRemoved(feed);
		}
	}

	/**
	 * Each sink receives these articles through onItemsAdded.
	 */
	public void fireItemsChanged(Feed feed, Collection<Article> articles) {
		for (FeedSink sink : sinks) {
			sink.onItemsAdded(feed, articles);
		}
	}

	public void fireSourceChanged(Feed feed, String url) {
		for (FeedSink sink : sinks) {
			sink.onSourceChanged(feed, url);
		}
	}
}
