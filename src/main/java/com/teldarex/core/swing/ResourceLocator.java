package com.teldarex.core.swing;

import com.teldarex.agilerss.images.ImagePacks;
import com.teldarex.core.ResourceIcons;

import javax.swing.Icon;

/**
 * The program's icons: <tt>&lt;name&gt;.png</tt> in the selected image pack's folder, else in
 * <tt>/icons/</tt> on the class path.
 */
public class ResourceLocator {

	/**
	 * The icon of the given name: the selected image pack's, or the
	 * program's own if the pack has none of the name
	 */
	public static Icon getIcon(String name) {
		// Without a selected pack, the program's own icon is loaded directly.
		if (ImagePacks.hasCurrent()) {
			try {
				// The pack reports a missing name with IllegalStateException, which falls through
				// to the class-path icon.
				return ImagePacks.getIcon(name + ".png");
			} catch (IllegalStateException e) {
				// not in the pack
			}
		}
		// For example, "info" loads /icons/info.png from the class path.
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
