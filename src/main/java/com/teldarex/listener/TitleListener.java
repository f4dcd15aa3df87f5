package com.teldarex.listener;

import com.teldarex.feed2.Article;

public interface TitleListener {
    void setSummary(String summary);
    void setSource(String source);
    void setNote(String note);
    void setVersion(String version);
    void addItem(Article collected);
}
