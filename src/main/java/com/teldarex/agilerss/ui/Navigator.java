/*
 * Contract for entries added by id with a text and an icon name, and removed by id or all at once.
 */
package com.teldarex.agilerss.ui;

public interface Navigator {

    public void addEntry(final String id, final String text, final String iconName);
    
    public void reset();
    
    public void remove(final String id);
}
