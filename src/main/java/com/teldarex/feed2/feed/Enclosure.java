package com.teldarex.feed2.feed;

import com.teldarex.feed2.FeedTree;

/**
 * An enclosure of an article: a file it links to.
 */
public class Enclosure implements FeedTree {
	private final String type;
	private final long length;
	private final String url;

	public Enclosure(String type, long length, String url) {
		this.type = type;
		this.length = length;
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/** The file name the address ends in */
	public String getTitle() {
		// An address without '/' comes back whole, since lastIndexOf gives -1 and +1 makes 0. An
		// address ending in '/' gives an empty title.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public long getLength() {
		return length;
	}
}
