package com.teldarex.listener;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Group;

public interface ResultListener {
    void setParent(Group parent);
    void setMessage(String message);

    void visitGroup(Group group);
    void visitConfigurableFeed(ConfigurableFeed fee);
    void visitFeed(Feed feed);

}
