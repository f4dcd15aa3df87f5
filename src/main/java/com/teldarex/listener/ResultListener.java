/*
 * Visitor-style callback that receives a parent folder and a title, plus one visit call per
 * folder, configurable feed or plain feed it is shown.
 */
package com.teldarex.listener;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;

public interface ResultListener {
    void setParent(Folder parent);
    void setTitle(String title);

    void visitGroup(Folder group);
    void visitConfigurableFeed(ConfigurableFeed feed);
    void visitFeed(Feed feed);

}
