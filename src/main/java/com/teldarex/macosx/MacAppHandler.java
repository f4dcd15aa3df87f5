package com.teldarex.macosx;

/**
 * Interface on how a handler responds to the Mac App Menu 
 *
 */
public interface MacAppHandler {

	/**
	 * Called from the Mac Quit menu item, which does not quit by itself; the implementation must
	 * quit.
	 */
	public void onQuit();
	public void onAbout();
	public void onPreferences();
}
