/*
 * Contract for a container that lists entries with a description and icon, shows one content
 * component and exposes its Navigator.
 */
package com.teldarex.agilerss.ui;

import javax.swing.Icon;
import javax.swing.JComponent;

public interface ContentHost {
    Navigator getNavigator();
    void addEntry(final String description, final Icon icon, final JComponent component);
    void setContent(JComponent content);
}
