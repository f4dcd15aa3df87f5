package com.teldarex.feed2;

/**
 * What holds articles or feeds: a feed or a folder.
 */
public interface FeedContainer {
}
