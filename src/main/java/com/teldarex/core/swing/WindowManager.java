package com.teldarex.core.swing;

import com.teldarex.core.DialogHandler;

import java.net.URL;

/**
 * The main window in its roles of dialog owner, message reporter and
 * downloader.
 */
public interface WindowManager extends DialogHandler {

	/** Downloads the file of the address into the folder */
	void saveEnclosure(URL url, String directory);
}
