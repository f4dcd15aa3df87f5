/*
 * Setter-only interface for an entry's feed, read flag, headline, and two timestamps: acquired
 * date and date.
 */
package com.teldarex.listener;

import com.teldarex.feed2.Feed;

import java.sql.Timestamp;

public interface ListEditor {
    void setFeed(Feed feed);
    void setRead(boolean read);
    void setHeadline(String headline);
    void setAcquiredDate(Timestamp acquiredDate);
    void setDate(Timestamp date);
}
