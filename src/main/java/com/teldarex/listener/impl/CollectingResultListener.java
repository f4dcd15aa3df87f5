/*
 * Gathers plain feeds into a caller-supplied collection while walking folders. A folder visit is
 * handed back to that folder with this same listener, so any feed the folder passes on can reach
 * visitFeed and be added. Parent, title and configurable-feed calls are ignored.
 */
package com.teldarex.listener.impl;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;
import com.teldarex.listener.ResultListener;

import java.util.Collection;

public class CollectingResultListener implements ResultListener {
    /**
     * Owned by the caller, who reads the results from it; whether duplicates are kept depends on
     * the collection supplied.
     */
    private Collection<Feed> collected;

    public CollectingResultListener(Collection<Feed> collected) {
        this.collected = collected;
    }


    @Override
    public void setParent(Folder parent) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void visitGroup(Folder group) {
        // Let the group pass its members back to this listener.
        group.visit(this);
    }

    @Override
    public void visitConfigurableFeed(ConfigurableFeed feed) {

    }

    @Override
    public void visitFeed(Feed feed) {
        collected.add(feed);
    }
}
