/*
 * Holds one list entry's values, filled through the ListEditor and ContentListener setters and
 * read back through getters with no checks or conversion. It is Serializable, but the feed and the
 * three collections are transient. After Java deserialization they come back null, not as empty
 * lists, because field initializers do not run. Headline, description, link, both timestamps and
 * the read flag do survive.
 */
package com.teldarex.listener.impl;

import com.teldarex.feed2.Element;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Link;
import com.teldarex.listener.ContentListener;
import com.teldarex.listener.ListEditor;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

public class ListHolder implements ListEditor, ContentListener , Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 123L;

    private Timestamp acquiredDate = null;
    private String headline = null;
    private Timestamp date = null;
    private String description = null;
    private String link = null;
    private transient Feed feed = null;
    private boolean read = false;

    /**
     * These start empty rather than null, so a new instance's getters return an empty collection
     * before any setter runs. The setters replace the reference outright, storing whatever the
     * caller passes, including null.
     */
    private transient Collection<FeedTree> enclosures = new ArrayList<>();
    private transient Collection<Element> categories = new ArrayList<>();
    private transient Collection<Link> authors = new ArrayList<>();

    @Override
    public void setDate(Timestamp date) {
        this.date = date;
    }

    @Override
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    @Override
    public void setRead(boolean read) {
        this.read = read;
    }

    @Override
    public void setAcquiredDate(Timestamp acquiredDate) {
        this.acquiredDate = acquiredDate;
    }

    @Override
    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Keeps the caller's collection itself, so later changes made by either side are seen by both.
     */
    @Override
    public void setEnclosures(Collection<FeedTree> enclosures) {
        this.enclosures = enclosures;
    }

    @Override
    public void setCategories(Collection<Element> categories) {
        this.categories = categories;
    }

    @Override
    public void setAuthors(Collection<Link> authors) {
        this.authors = authors;
    }

    public Timestamp getAcquiredDate() {
        return acquiredDate;
    }

    public String getHeadline() {
        return headline;
    }

    public Timestamp getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public Feed getFeed() {
        return feed;
    }

    public boolean isRead() {
        return read;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the stored reference, so callers can modify the holder's collection through it.
     */
    public Collection<FeedTree> getEnclosures() {
        return enclosures;
    }

    public Collection<Element> getCategories() {
        return categories;
    }

    public Collection<Link> getAuthors() {
        return authors;
    }
}
