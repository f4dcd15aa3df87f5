package com.teldarex.agilerss.menu;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A place where components add and remove menu entries. Every entry is filed under the requester
 * object passed when adding it, so a later removeMenus call with that same requester takes all of
 * that component's entries out again.
 */
public interface MenuSite {

	/**
	 * Add a menu item.
	 *
	 * @param requester
	 *            the user of the site - to be used to remove the menu.
	 * @param menuItem
	 *            the item to add.
	 * @param menuLocation
	 *            the path where the item should be added.
	 * @throws IllegalArgumentException
	 *             if one of the parameters is null.
	 */
	public void addMenuItem(Object requester, String menuLocation[],
			Action menuItem);

	/**
	 * Adds check menu. This is similar to menu, but people will see the
	 * checkbox, thus being able to easily monitor state.
	 *
	 * @param requester
	 *            the user of the site - to be used to remove the menu.
	 * @param menuItem
	 *            the item to add.
	 * @param menuLocation
	 *            the path where the item should be added.
	 * @throws IllegalArgumentException
	 *             if one of the parameters is null.
	 */
	public JCheckBoxMenuItem addCheckedMenuItem(Object requester, String menuLocation[],
			Action menuItem, boolean selected);

	/**
	 * Remove menus added by the specified requester.
	 *
	 * @param requester
	 *            identifies the requester of the menu items.
	 */
	public void removeMenus(Object requester);

	/**
	 * Change the status of the site.
	 *
	 * @param active
	 *            true if menus are accesible.
	 */
	public void setEnabled(boolean active);

	/**
	 * @return true if menu is enabled
	 */
	public boolean isEnabled();

}
