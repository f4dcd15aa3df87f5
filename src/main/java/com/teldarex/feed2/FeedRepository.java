/*
 * Declares feed storage keyed by URL: adding or updating a feed returns articles, querying and id
 * listing take an ItemFilter, editing goes through a FeedEditor, and saveArticles stores a batch.
 */
package com.teldarex.feed2;

import java.util.Collection;

public interface FeedRepository {

    /**
     * The two feed formats the repository distinguishes.
     */
    public enum FeedFormat {
        RSS_ATOM, JADE
    };

    Collection<Article> addFeed(String url, FeedDetails details) throws FeedException;

    Collection<Article> updateFeed(String url, FeedEditor details) throws FeedException;

    void queryArticles(String url, FetchOptions options, ItemFilter filter,
            boolean includeHidden) throws FeedException;

    Collection<String> listArticleIds(String url, ItemFilter filter)
            throws FeedException;

    void editFeed(String url, FeedEditor editor) throws FeedException;

    void saveArticles(Collection<Article> articles);

}
