/*
 * Setter interface for page-level data pushed in by the caller: title, subtitle, URL, count,
 * parent folder, Swing icon and updated timestamp.
 */
package com.teldarex.listener;

import com.teldarex.feed2.Folder;

import java.sql.Timestamp;

import javax.swing.Icon;

public interface PageInfoEditor {
    public void setTitle(String title);
    public void setSubtitle(String subtitle);
    public void setUrl(String url);
    public void setCount(int count);
    public void setParent(Folder parent);
    public void setIcon(Icon icon);
    public void setUpdated(Timestamp updated);
}
