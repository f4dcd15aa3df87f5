package com.teldarex.agilerss.ui;

import com.teldarex.core.swing.Toolbar;

public interface PanelHost {

    void setNavigator(Navigator navigator);
    
    void setToolbar(Toolbar toolbar);

    String getTitle();
    
    void setTitle(String title);

}
