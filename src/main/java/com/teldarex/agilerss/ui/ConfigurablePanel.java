/*
 * Base Swing panel for settings pages. Subclasses supply the title, the navigator hookup and the
 * view built from a SettingsStore; this class only stores the toolbar and passes the enabled state
 * on to its children.
 */
package com.teldarex.agilerss.ui;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class ConfigurablePanel extends JPanel implements PanelHost {
    private JToolBar toolbar;
    
    protected ConfigurablePanel(LayoutManager layout) {
        super(layout);
    }
    
    public abstract void setNavigator(Navigator navigator);

    public void setToolbar(JToolBar toolbar) {
        this.toolbar = toolbar;
    }
    
    public JToolBar getToolbar() {
        return toolbar;
    }
    
    public abstract String getTitle();
    
    public abstract void setTitle(String title);

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children receive the call; components nested inside them change only if
        // those children pass it on themselves.
        final Component[] components = getComponents();
        for (int i = 0; i<components.length; i++) {
            components[i].setEnabled(enabled);
        }
    }

    public abstract Component createView(SettingsStore settings);

}
