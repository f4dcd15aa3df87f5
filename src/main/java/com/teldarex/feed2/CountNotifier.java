/*
 * Fans each count change out to every registered CountListener, in registration order, passing the
 * feed and articles on unchanged; a listener added twice hears each change twice.
 */
package com.teldarex.feed2;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes count changes on to the registered count listeners.
 */
public class CountNotifier {
	/**
	 * Copy-on-write, so each loop walks a snapshot: a listener added or removed during a callback
	 * takes effect from the next notification.
	 */
	private final Collection<CountListener> listeners = new CopyOnWriteArrayList<CountListener>();

	public void addListener(CountListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CountListener listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	public void notifyAdded(Feed feed, Collection<Article> articles) {
		for (CountListener listener : listeners) {
			listener.onArticlesFetched(feed, articles);
		}
	}

	public void notifyRemoved(Feed feed, Collection<Article> articles) {
		for (CountListener listener : listeners) {
			listener.onArticlesRemoved(feed, articles);
		}
	}

	public void notifyChanged(Feed feed, Collection<Article> articles) {
		for (CountListener listener : listeners) {
			listener.onFeedChanged(feed, articles);
		}
	}
}
