package com.teldarex.agilerss.menu.bar;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Decides where new menus and menu items are inserted.
 */
public interface MenuConstraints {

	/**
	 * Returns the position in the target at which the item is added.
	 */
	int getMenuItemInsertIndex(JMenu target, JMenuItem item);

	int getMenuBarInsertIndex(JMenuBar target, JMenuItem item);
}
