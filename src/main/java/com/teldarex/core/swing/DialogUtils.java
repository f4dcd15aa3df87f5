package com.teldarex.core.swing;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Factory and helper methods for the program's Swing components.
 */
public class DialogUtils {

	public static JMenuBar newMenuBar() {
		return new JMenuBar();
	}

	public static JMenuItem newMenuItem() {
		return new JMenuItem();
	}
}
