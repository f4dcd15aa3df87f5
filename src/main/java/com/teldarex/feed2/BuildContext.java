package com.teldarex.feed2;

/**
 * Where the feeds of an import are subscribed.
 */
public class BuildContext {
	private final Folder folder;

	public BuildContext(Folder folder) {
		// The folder is fixed for the whole import, and every feed goes into it.
		this.folder = folder;
	}

	public Folder getFolder() {
		return folder;
	}
}
