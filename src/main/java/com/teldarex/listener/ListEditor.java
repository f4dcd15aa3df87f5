package com.teldarex.listener;

import com.teldarex.feed2.Feed;

import java.sql.Timestamp;

public interface ListEditor {
    void setOwner(Feed owner);
    void setVisible(boolean visible);
    void setAuthor(String author);
    void setCreated(Timestamp created);
    void setModified(Timestamp modified);
}
