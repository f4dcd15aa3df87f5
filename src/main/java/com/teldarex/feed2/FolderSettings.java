/*
 * Callbacks for changes to folder contents: four item events taking the item and its folder, and
 * four folder events taking the folder and its parent.
 */
package com.teldarex.feed2;

/**
 * Told of the changes of a folder's contents.
 */
public interface FolderSettings {

	void itemAdded(Item item, Folder folder);

	void itemRemoved(Item item, Folder folder);

	void itemMoved(Item item, Folder folder);

	void itemDetached(Item item, Folder folder);

	void folderAdding(Folder folder, Folder parent);

	void folderRemoving(Folder folder, Folder parent);

	void folderAdded(Folder folder, Folder parent);

	void folderRemoved(Folder folder, Folder parent);
}
