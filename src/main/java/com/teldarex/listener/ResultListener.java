package com.teldarex.listener;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;

public interface ResultListener {
    void setParent(Folder parent);
    void setMessage(String message);

    void visitGroup(Folder group);
    void visitConfigurableFeed(ConfigurableFeed fee);
    void visitFeed(Feed feed);

}
