/*
 * Supplies a feed repository that does no real work: each query gets a fresh stateless stub whose
 * add and update calls fail with a FeedException saying the JADE agent was not initialized, while
 * the other operations return nothing or do nothing.
 */
package com.teldarex.for_;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedEditor;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FetchOptions;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.repository.factory.FeedRepositoryFactory;

import java.util.ArrayList;
import java.util.Collection;

public class NoOpRepositoryFactory implements FeedRepositoryFactory {
    /**
     * Ignores the query and returns a new stub on each call; stubs hold no state, so any one
     * serves as well as another.
     */
    public FeedRepository create(FeedQuery query) {
        return new NoOpFeedRepository();
    }

    private static class NoOpFeedRepository implements FeedRepository {
        /**
         * Fails rather than returning, so a caller sees the missing agent as an error instead of
         * losing the new feed unnoticed.
         */
        public Collection<Article> addFeed(String feedId, FeedDetails settings) throws FeedException {
            throw new FeedException("Could not update feed! JADE Agent was not initalized");
        }

        public Collection<Article> updateFeed(String feedId, FeedEditor feedEditor) throws FeedException {
            throw new FeedException("Could not update feed! JADE Agent was not initalized");
        }

        public void saveArticles(Collection<Article> articles) {

        }

        /**
         * Unlike add and update, querying, saving and editing complete without error and have no
         * effect.
         */
        public void queryArticles(String feedId, FetchOptions flags, ItemFilter filter, boolean useCaches) throws FeedException {
        }

        public Collection<String> listArticleIds(String feedId, ItemFilter filter) throws FeedException {
            // An empty list rather than null, so callers can iterate without a null check.
            return new ArrayList<String>();
        }

        public void editFeed(String feedId, FeedEditor editor) throws FeedException {
        }
    }

}
