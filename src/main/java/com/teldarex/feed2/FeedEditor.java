package com.teldarex.feed2;

import java.sql.Timestamp;

import javax.swing.ImageIcon;

public interface FeedEditor {

    void setTitle(String title);

    void setIcon(ImageIcon icon);

    void setUrl(String url);

    void setSummary(String summary);

    void setCategory(String category);

    void setAuthor(String author);

    void setDate(Timestamp timestamp);

    FeedDetails getDetails();

}
