/*
 * Keeps only the parent folder and title passed to it and ignores every visit call. Walking
 * folders with it therefore records nothing beyond those two values, which are read back afterward
 * through the getters.
 */
package com.teldarex.listener.impl;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;
import com.teldarex.listener.ResultListener;

public class EmptyResultListener implements ResultListener {
    private String title = null;
    /**
     * Like title, this stays null until its setter runs, and setParent(null) leaves it null.
     */
    private Folder parent;

    /**
     * Parent starts null here, and title starts null from its initializer.
     */
    public EmptyResultListener() {
        this.parent = null;
    }

    @Override
    public void setParent(Folder p) {
        this.parent = p;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void visitGroup(Folder group) {

    }

    @Override
    public void visitConfigurableFeed(ConfigurableFeed feed) {

    }

    @Override
    public void visitFeed(Feed feed) {

    }

    public String getTitle() {
        return title;
    }

    public Folder getParent() {
        return parent;
    }
}
