package com.teldarex.feed2;

public interface FeedPersister {

    void remove(String key);

    void load(String id);

    void clear();

}
