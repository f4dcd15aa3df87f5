package com.teldarex.agilerss.ui;

import com.teldarex.Settings;
import com.teldarex.core.swing.Toolbar;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class ConfigurablePanel extends JPanel implements PanelHost {
    private Toolbar toolbar;
    
    protected ConfigurablePanel(LayoutManager layout) {
        super(layout);
    }
    
    public abstract void setNavigator(Navigator navigator);

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
    
    public Toolbar getToolbar() {
        return toolbar;
    }
    
    public abstract String getTitle();
    
    public abstract void setTitle(String title);

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        final Component[] components = getComponents();
        for (int i = 0; i<components.length; i++) {
            components[i].setEnabled(enabled);
        }
    }

    public abstract Component createView(Settings settings);

}
