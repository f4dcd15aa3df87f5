/*
 * Receives summary, content, note and type strings, and collects articles one addItem call at a
 * time.
 */
package com.teldarex.listener;

import com.teldarex.feed2.Article;

public interface TitleListener {
    void setSummary(String summary);
    void setContent(String content);
    void setNote(String note);
    void setType(String type);
    void addItem(Article collected);
}
