/*
 * Contract shared by panels that receive a navigator and a toolbar and carry a title.
 */
package com.teldarex.agilerss.ui;

import javax.swing.JToolBar;

public interface PanelHost {

    void setNavigator(Navigator navigator);
    
    void setToolbar(JToolBar toolbar);

    String getTitle();
    
    void setTitle(String title);

}
