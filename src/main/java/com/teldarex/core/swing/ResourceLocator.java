package com.teldarex.core.swing;

import com.teldarex.core.ResourceIcons;

import javax.swing.Icon;

/**
 * The program's own icons: <tt>/icons/&lt;name&gt;.png</tt> on the class path.
 */
public class ResourceLocator {

	/** The icon of the given name */
	public static Icon getIcon(String name) {
		return ResourceIcons.loadIcon("/icons/" + name + ".png");
	}

	/** The icon of the program's dialogs */
	public static Icon getIcon() {
		return getIcon("dialog");
	}

	public static Icon getInfoIcon() {
		return getIcon("info");
	}

	public static Icon getErrorIcon() {
		return getIcon("error");
	}

	public static Icon getCancelIcon() {
		return getIcon("cancel");
	}

	public static Icon getClearIcon() {
		return getIcon("clear");
	}
}
