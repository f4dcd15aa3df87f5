package com.teldarex.feed2;

import java.util.Collection;

/**
 * Listener to be notified when new articles were fetched for a given {@link FeedWriter}.
 * 
 */
public interface FeedUpdateListener {

    /**
     * Called when the given {@code feed} was updated.
     * 
     * @param feed
     *            Feed which was updated.
     */
    void onFeedUpdated(FeedWriter feed);

    /**
     * Called when new articles are available for the given {@code feed}.
     * 
     * @param feed
     *            Feed which articles were fetch.
     * @param newArticles
     *            Articles being notified. Contains <b>new</b> articles fetched.
     */
    void onNewArticles(FeedWriter feed, Collection<Article> newArticles);

    /**
     * Called when all articles fetched.
     * 
     * @param feed
     *            Feed which articles were fetched.
     * @param articles
     *            Articles fetched (new and updated)
     */
    void onArticles(FeedWriter feed, Collection<Article> articles, boolean updated);

}
