package com.teldarex.feed2;

import java.net.URL;
import java.util.Collection;

/**
 * Receives the enclosures of an article.
 */
public interface FeedDocument {

	/**
	 * Takes the addresses of all the enclosures at once.
	 */
	void setEnclosureUrls(Collection<URL> urls);
}
