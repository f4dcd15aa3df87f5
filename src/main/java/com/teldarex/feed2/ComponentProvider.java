/*
 * Supplies Swing components by key, with initialize and dispose hooks.
 */
package com.teldarex.feed2;

import javax.swing.JComponent;

public interface ComponentProvider {

    JComponent createComponent(ComponentKey key);

    void initialize() throws FeedException;

    void dispose();

}
