/*
 * Read-write pair of a feed description and a long timestamp.
 */
package com.teldarex.feed2;

public interface FeedDetails {

    String getDescription();

    long getTimestamp();

    void setDescription(String description);

    void setTimestamp(long timestamp);

}
