package com.teldarex.feed2;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedUpdateNotifier {

    /**
     * Copy-on-write lets a listener add or remove listeners during a fire without
     * ConcurrentModificationException. Each loop sees the list as it was when the loop began.
     */
    private final Collection<FeedUpdateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null is rejected so the fire loops never meet a null listener. Duplicates are kept and
     * notified once per registration.
     */
    public void addListener(FeedUpdateListener listener) {
        if (null == listener) {
            throw new IllegalArgumentException("listener cannot be null!");
        }
        listeners.add(listener);
    }

    /**
     * Removes one registration only; a null or unknown listener is ignored.
     */
    public void removeListener(FeedUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies all {@link FeedUpdateListener} that new articles were fetched.
     * <p/>
     * Notifies that <b>new</b> articles were fetched.
     * 
     * @param feed
     *            Feed being notified.
     * @param newArticles
     *            New articles fetched.
     * @throws IllegalArgumentException
     *             if {@code newArticles} is null or empty.
     * @see #notifyArticles(FeedWriter, Collection, boolean)
     */
    public void notifyNewArticles(FeedWriter feed, Collection<Article> newArticles) {
        // This overload does not check feed, so a null feed reaches the listeners.
        if (null == newArticles) {
            throw new IllegalArgumentException("newArticles cannot be null!");
        }
        if (newArticles.isEmpty()) {
            throw new IllegalArgumentException("newArticles cannot be empty!");
        }

        fireNewArticles(feed, newArticles);
    }

    /**
     * Notifies all {@link FeedUpdateListener} that new articles were fetched.
     * <p/>
     * Notifies that <b>new</b> articles were fetched.
     * 
     * @param feed
     *            Feed being notified.
     * @param newArticles
     *            New articles fetched.
     * @throws IllegalArgumentException
     *             if {@code feed} is null or {@code newArticles} is null or {@code newArticles} doesn't contain at
     *             least on article.
     * @see #notifyArticles(FeedWriter, Collection, boolean)
     */
    public void notifyNewArticles(FeedWriter feed, Article... newArticles) {
        if (null == feed) {
            throw new IllegalArgumentException("feed cannot be null!");
        }
        if (null == newArticles) {
            throw new IllegalArgumentException("newArticles cannot be null!");
        }
        if (0 == newArticles.length) {
            throw new IllegalArgumentException("newArticles must contain at least one article!");
        }

        // Arrays.asList wraps the array, so listeners get a fixed-size list backed by the caller's
        // array.
        fireNewArticles(feed, Arrays.asList(newArticles));
    }

    /**
     * Notifies all {@link FeedUpdateListener} that articles were fetched.
     * 
     * @param feed
     *            Feed being notified.
     * @param articles
     *            Articles fetched.
     * @throws IllegalArgumentException
     *             if {@code feed} is null or {@code newArticles} is null.
     * @see #notifyNewArticles(FeedWriter, Collection)
     */
    public void notifyArticles(FeedWriter feed, Collection<Article> articles, boolean updated) {
        if (null == feed) {
            throw new IllegalArgumentException("feed cannot be null!");
        }
        // Unlike notifyNewArticles, an empty collection is allowed and still fires.
        if (null == articles) {
            throw new IllegalArgumentException("newArticles cannot be null!");
        }

        fireArticles(feed, articles, updated);
    }

    /**
     * Notifies all {@link FeedUpdateListener} that the given feed was updated.
     * 
     * @param feed
     *            Feed being notified.
     * @throws IllegalArgumentException
     *             if {@code feed} is null.
     */
    public void feedUpdated(FeedWriter feed) {
        if (null == feed) {
            throw new IllegalArgumentException("feed cannot be null!");
        }

        fireFeedUpdated(feed);
    }

    public void clearListeners() {
        listeners.clear();
    }

    private void fireFeedUpdated(FeedWriter feed) {
        // A listener that throws stops delivery to the remaining listeners, and the exception
        // reaches the caller.
        for (FeedUpdateListener listener : listeners) {
            listener.onFeedUpdated(feed);
        }
    }

    private void fireArticles(FeedWriter feed, Collection<Article> articles, boolean updated) {
        for (FeedUpdateListener listener : listeners) {
            listener.onArticles(feed, articles, updated);
        }
    }

    private void fireNewArticles(FeedWriter feed, Collection<Article> newArticles) {
        for (FeedUpdateListener listener : listeners) {
            listener.onNewArticles(feed, newArticles);
        }
    }
}
