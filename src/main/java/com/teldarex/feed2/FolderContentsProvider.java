package com.teldarex.feed2;

/**
 * Subscribes a feed into a folder.
 */
public interface FolderContentsProvider {

	void setTitle(String name);

	/**
	 * Fetches the feed of the address.
	 * 
	 * @return the feed's title
	 */
	String addFeed(String url, ItemFilter blacklist, boolean onlySummaryExpected) throws FeedException;

	/** The refresh interval in minutes, or not positive for none */
	void setRefreshInterval(int interval);

	void setParent(Folder folder);

	/** Stores the fetched feed in the folder */
	Feed buildFeed() throws FeedException;
}
