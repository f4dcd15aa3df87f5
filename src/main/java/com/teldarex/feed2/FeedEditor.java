/*
 * Setter-only sink for an entry's title, icon, author, link, category, content and date;
 * getDetails hands back a FeedDetails.
 */
package com.teldarex.feed2;

import java.sql.Timestamp;

import javax.swing.ImageIcon;

public interface FeedEditor {

    void setTitle(String title);

    void setIcon(ImageIcon icon);

    void setAuthor(String author);

    void setLink(String link);

    void setCategory(String category);

    void setContent(String content);

    void setDate(Timestamp timestamp);

    FeedDetails getDetails();

}
