package com.teldarex.feed2;

import com.teldarex.listener.ResultListener;

import java.util.List;

/**
 * A folder of the feed tree, holding feeds, virtual feeds and folders.
 */
public interface Folder extends Item, FeedContainer {

	/**
	 * The id is boxed, so callers must allow for null.
	 */
	Long getId();

	/** The address the folder was made from, or null */
	String getSource();

	List<Item> getItems();

	/** Adds the item, already stored, and tells the folder settings */
	void add(Item item);

	/** Removes the item and what it holds from the folder and the data folder */
	void remove(Item item) throws FeedException;

	/** Subscribes feeds into this folder */
	FolderContentsProvider createProvider();

	/** Subscribes feeds into this folder, fetched in the format */
	FolderContentsProvider createProvider(FeedRepository.FeedFormat format);

	/** Creates a folder inside this one */
	Folder createFolder(String name) throws FeedException;

	/** Tells the listener the folder's title, then each of its items */
	void visit(ResultListener listener);

	void addSettings(FolderSettings settings);

	void removeSettings(FolderSettings settings);
}
