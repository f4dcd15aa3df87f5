/*
 * Contract for a view that is loaded by path into a Screen, with open, close, save and reset
 * steps, and that exposes its store and component.
 */
package com.teldarex.agilerss.ui;

import javax.swing.JComponent;

public interface ModuleView {
    
    void load(String[] path, Screen screen);
    
    void open();
    
    void close();
    
    void save();

    void reset();
        
    SettingsStore getStore();
    
    JComponent getComponent();
}
