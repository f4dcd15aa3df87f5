package com.teldarex.viewer;

import com.teldarex.viewer.commands.MenuAction;

import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * The window that shows the feed tree's actions: in its menu bar, in the
 * tree's popup and in its toolbar, each menu handed over as the items of a
 * popup menu.
 */
public interface MenuHost {

	void setMenuBarMenu(JPopupMenu menu);

	/**
	 * Shown as the feed tree's context menu.
	 */
	void setPopupMenu(JPopupMenu menu);

	void setToolbarMenu(JPopupMenu menu);

	/** Runs the action on the key */
	void registerKeyStroke(KeyStroke key, MenuAction action);
}
