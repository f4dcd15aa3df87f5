/*
 * Each Dispatcher takes a process-wide id from a shared counter and passes its calls on to every
 * ArticleListener given at construction, tagging each call with that id. Because addArticle
 * empties the chain after notifying it, any later addArticles or markRead call on the same
 * instance reaches no listener.
 */
package com.teldarex.void_.feed;

import com.teldarex.core.ListenerChain;
import com.teldarex.feed2.Article;

import java.util.concurrent.atomic.AtomicLong;

public class Dispatcher {
    /**
     * Shared by all instances, so no two ids are equal, even across threads; the first one issued
     * is 1.
     */
    private static final AtomicLong COUNTER = new AtomicLong(0);

    private final Long id;
    private final ListenerChain<ArticleListener> listeners = new ListenerChain<ArticleListener>();

    public Dispatcher(ArticleListener... listeners) {
        this.id = COUNTER.incrementAndGet();
        for (ArticleListener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    public void addArticles(final Article... articles) {
        ListenerChain.Consumer<ArticleListener> consumer = new ListenerChain.Consumer<ArticleListener>() {
            @Override
            public void accept(ArticleListener element) {
                element.addArticles(id, articles);
            }
        };
        listeners.forEach(consumer);
    }

    public void addArticle() {
        ListenerChain.Consumer<ArticleListener> consumer = new ListenerChain.Consumer<ArticleListener>() {
            @Override
            public void accept(ArticleListener element) {
                element.addArticle(id);
            }
        };
        listeners.forEach(consumer);
        // Runs only after forEach has finished, so every listener still gets this call before the
        // chain is emptied.
        listeners.clear();
    }

    public void markRead() {
        ListenerChain.Consumer<ArticleListener> consumer = new ListenerChain.Consumer<ArticleListener>() {
            @Override
            public void accept(ArticleListener element) {
                element.markRead(id);
            }
        };
        listeners.forEach(consumer);
    }
}
