package com.teldarex.core.browser;

import java.net.URL;

/**
 * Hears the links that the user clicks in a browser component.
 */
public interface LinkListener {

	void onLinkClicked(URL url);
}
