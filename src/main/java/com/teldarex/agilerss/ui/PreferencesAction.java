/*
 * Opens the view handed to the constructor each time the action fires; the view is transient, so
 * it is not serialized with the action.
 */
package com.teldarex.agilerss.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the preferences dialog (Edit &gt; Preferences).
 */
public class PreferencesAction extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final transient ModuleView view;

    public PreferencesAction(ModuleView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.open();
    }
}
