/*
 * A FolderSettings that forwards every folder event, unchanged, to each FolderSettings registered
 * with it, so one instance can stand wherever a single FolderSettings is expected. Item events
 * carry the item and its folder; folder events carry the folder and its parent, and the paired
 * -ing and -ed callbacks are relayed just as they are called, since nothing here orders them.
 */
package com.teldarex.feed2;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes folder changes on to the registered folder settings.
 */
public class FolderListeners implements FolderSettings {
	/**
	 * Copy-on-write: a callback may add or remove listeners without breaking the loop under way;
	 * the change applies from the next event.
	 */
	private final Collection<FolderSettings> listeners = new CopyOnWriteArrayList<FolderSettings>();

	public void addListener(FolderSettings listener) {
		listeners.add(listener);
	}

	public void removeListener(FolderSettings listener) {
		listeners.remove(listener);
	}

	public void clear() {
		listeners.clear();
	}

	public void itemAdded(Item item, Folder folder) {
		for (FolderSettings listener : listeners) {
			listener.itemAdded(item, folder);
		}
	}

	public void itemRemoved(Item item, Folder folder) {
		for (FolderSettings listener : listeners) {
			listener.itemRemoved(item, folder);
		}
	}

	public void itemMoved(Item item, Folder folder) {
		for (FolderSettings listener : listeners) {
			listener.itemMoved(item, folder);
		}
	}

	public void itemDetached(Item item, Folder folder) {
		for (FolderSettings listener : listeners) {
			listener.itemDetached(item, folder);
		}
	}

	public void folderAdding(Folder folder, Folder parent) {
		for (FolderSettings listener : listeners) {
			listener.folderAdding(folder, parent);
		}
	}

	public void folderRemoving(Folder folder, Folder parent) {
		for (FolderSettings listener : listeners) {
			listener.folderRemoving(folder, parent);
		}
	}

	public void folderAdded(Folder folder, Folder parent) {
		for (FolderSettings listener : listeners) {
			listener.folderAdded(folder, parent);
		}
	}

	public void folderRemoved(Folder folder, Folder parent) {
		for (FolderSettings listener : listeners) {
			listener.folderRemoved(folder, parent);
		}
	}
}
