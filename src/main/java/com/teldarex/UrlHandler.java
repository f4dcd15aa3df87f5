package com.teldarex;

import java.net.URL;

/**
 * Opens a URL for the user in the system's browser.
 */
public interface UrlHandler {

	/**
	 * A java.net.URL is always absolute, so relative links must be resolved first.
	 */
	void openUrl(URL url);
}
