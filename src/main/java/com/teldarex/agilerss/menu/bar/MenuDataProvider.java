package com.teldarex.agilerss.menu.bar;

/**
 * Provides the text and mnemonic of the menus named by a menu path.
 */
public interface MenuDataProvider {

	/**
	 * @param elementName
	 *            the name of the menu in a menu path
	 * @return its label, or null to show the name itself
	 */
	MenuLabel getMenuLabel(String elementName);
}
