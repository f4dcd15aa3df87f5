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
    private static final long serialVersionUID = 123L;

    private Timestamp created = null;
    private String author = null;
    private Timestamp modified = null;
    private String label = null;
    private String hint = null;
    private transient Feed owner = null;
    private boolean visible = false;

    private transient Collection<FeedTree> children = new ArrayList<>();
    private transient Collection<Element> elements = new ArrayList<>();
    private transient Collection<Link> links = new ArrayList<>();

    @Override
    public void setModified(Timestamp modified) {
        this.modified = modified;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setCreated(Timestamp created) {
        this.created = created;
    }

    @Override
    public void setOwner(Feed owner) {
        this.owner = owner;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void setChildren(Collection<FeedTree> children) {
        this.children = children;
    }

    @Override
    public void setElements(Collection<Element> elements) {
        this.elements = elements;
    }

    @Override
    public void setLinks(Collection<Link> links) {
        this.links = links;
    }

    public Timestamp getCreated() {
        return created;
    }

    public String getAuthor() {
        return author;
    }

    public Timestamp getModified() {
        return modified;
    }

    public String getLabel() {
        return label;
    }

    public Feed getOwner() {
        return owner;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getHint() {
        return hint;
    }

    public Collection<FeedTree> getChildren() {
        return children;
    }

    public Collection<Element> getElements() {
        return elements;
    }

    public Collection<Link> getLinks() {
        return links;
    }
}
