package com.teldarex.core.event;

import java.net.URL;

/**
 * Hears that the resource of a URL arrived or changed.
 */
public interface ResourceListener {

	/**
	 * Only the URL is passed, never the resource's content.
	 */
	void changed(URL url);
}
