package com.teldarex.feed2;

/**
 * What a feed repository is created for; null asks for a plain one.
 */
public interface FeedQuery {
}
