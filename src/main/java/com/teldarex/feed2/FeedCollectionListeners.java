/*
 * Forwards article additions and removals of a feed to every registered FeedCollectionListener, in
 * registration order; nothing is filtered, so an empty collection is passed on as well.
 */
package com.teldarex.feed2;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes article additions and removals on to the registered listeners.
 */
public class FeedCollectionListeners {
	/**
	 * Copy-on-write: registration changes made from inside a callback don't alter the pass already
	 * running.
	 */
	private final Collection<FeedCollectionListener> listeners = new CopyOnWriteArrayList<FeedCollectionListener>();

	public void addListener(FeedCollectionListener listener) {
		listeners.add(listener);
	}

	public void removeListener(FeedCollectionListener listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	public void fireAdded(Feed feed, Collection<Article> articles) {
		for (FeedCollectionListener listener : listeners) {
			listener.onItemsAdded(feed, articles);
		}
	}

	public void fireRemoved(Feed feed, Collection<Article> articles) {
		for (FeedCollectionListener listener : listeners) {
			listener.onItemsRemoved(feed, articles);
		}
	}
}
