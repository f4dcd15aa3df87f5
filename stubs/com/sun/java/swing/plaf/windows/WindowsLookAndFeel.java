package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/*
 * Stand-in for the JDK's Windows look and feel, which only the JDK for Windows
 * has (used by NewsFeedsDialog.main): the Metal look and feel under its name.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel {

	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		// Only the name matches the JDK's class. The controls still paint as Metal.
		return "Windows";
	}
}
