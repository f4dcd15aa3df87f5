package com.teldarex.viewer;

import com.teldarex.viewer.commands.MenuAction;

/**
 * The feed tree's actions in the menu bar, the toolbar and the tree's popup,
 * told of the selection by an event source and shown by a menu host.
 */
public interface MenuManager {

	void addMenuBarItem(MenuAction item);

	void addToolbarItem(MenuAction item);

	void addPopupMenuItem(MenuAction item);

	/**
	 * The actions follow the selection this source reports.
	 */
	void subscribeTo(FeedEventSource source);

	/**
	 * Hands the built menus and key bindings to the host.
	 */
	void install(MenuHost host);
}
