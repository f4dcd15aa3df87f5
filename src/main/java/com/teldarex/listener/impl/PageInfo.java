/*
 * Collects everything known about one page. Page data arrives through PageInfoEditor,
 * title-related text and articles through TitleListener, and a description through NameListener,
 * and all of it is served back through plain getters. Articles accumulate in an internal list via
 * addItem, while every other value is simply overwritten by its setter. Count starts at -1, so -1
 * from getCount means it was never set or was set to -1.
 */
package com.teldarex.listener.impl;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.Folder;
import com.teldarex.listener.NameListener;
import com.teldarex.listener.PageInfoEditor;
import com.teldarex.listener.TitleListener;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class PageInfo implements PageInfoEditor,TitleListener,NameListener {
    private Icon icon;
    private String title;
    private String subtitle;
    private int count;
    private String url;
    private String description;
    private String note;
    private String summary;
    private String content;
    private String type;
    private Timestamp updated;
    private Folder parent;
    /**
     * Created empty per instance, so addItem works without setup; it only grows, since nothing
     * here removes or resets items.
     */
    private List<Article> items = new ArrayList<>();

    /**
     * Apart from count, these assignments repeat Java's null defaults; description, type, updated
     * and parent rely on those defaults.
     */
    public PageInfo() {
        icon = null;
        title = null;
        url = null;
        subtitle = null;
        content = null;
        note = null;
        summary = null;
        count = -1;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setParent(Folder parent) {
        this.parent = parent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdated(Timestamp updated) {
        this.updated = updated;
    }

    public String getTitle() {
        return title;
    }

    public Folder getParent() {
        return parent;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }
    /**
     * Appends without null or duplicate checks, so the same article added twice appears twice in
     * getItems.
     */
    @Override
    public void addItem(Article item) {
        items.add(item);
    }
    /**
     * Returns the live list, so callers see later additions and can modify it directly.
     */
    public List<Article> getItems() {
        return items;
    }
    public Icon getIcon() {
        return icon;
    }
    public String getDescription() {
        return description;
    }
    public String getNote() {
        return note;
    }
    public String getSummary() {
        return summary;
    }
    public String getContent() {
        return content;
    }
    public String getType() {
        return type;
    }
    public Timestamp getUpdated() {
        return updated;
    }
}
