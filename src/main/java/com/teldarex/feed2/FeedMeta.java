package com.teldarex.feed2;

public interface FeedMeta {

    boolean isEnabled();

    String getTitle();

    String getUrl();

    long getLength();

}
