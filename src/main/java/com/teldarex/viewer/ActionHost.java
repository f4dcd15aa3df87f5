package com.teldarex.viewer;

import com.teldarex.viewer.commands.ViewerAction;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A view that shows the actions' context menu and runs them on their keys.
 */
public interface ActionHost {

	void installPopupMenu(JPopupMenu menu);

	/**
	 * The action runs when the key is pressed in the view.
	 */
	void bindKeyStroke(KeyStroke key, ViewerAction action);
}
