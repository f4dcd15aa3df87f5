/*
 * Declares a query-driven supplier of articles, plus a ready-made source that ignores its query
 * and returns nothing.
 */
package com.teldarex.feed2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public interface ArticleSource {

    /**
     * Each call returns the same unmodifiable empty collection, so callers must not try to add to
     * it.
     */
    public final static ArticleSource EMPTY_SOURCE = new ArticleSource() {
        private Collection<Article> articles = Collections
                .unmodifiableCollection(new ArrayList<Article>());

        @Override
        public Collection<Article> getArticles(FeedQuery query) {
            return articles;
        }
    };

    Collection<Article> getArticles(FeedQuery query) throws ArticleException;

}
