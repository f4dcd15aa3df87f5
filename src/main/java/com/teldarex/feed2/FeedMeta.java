package com.teldarex.feed2;

/**
 * Hands an article's enclosures one by one: each {@link #hasNext()} moves to
 * the next one.
 */
public interface FeedMeta {

    /**
     * Call before each read of type, url and length, which describe the current enclosure.
     */
    boolean hasNext();

    String getType();

    String getUrl();

    long getLength();

}
