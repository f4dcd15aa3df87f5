/*
 * Holds one stored folder of the feed tree and its child items in order, and reports each addition
 * and removal to the registered FolderSettings. Removing deletes the item's store row first, so a
 * failed delete leaves the folder's contents unchanged. createFolder inserts a row, fills the new
 * folder with the system feeds, then attaches it here. articlesAdded carries a feed's new articles
 * from its folder up through every ancestor to their virtual feeds.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.FolderSettings;
import com.teldarex.feed2.Item;
import com.teldarex.listener.ResultListener;
import com.teldarex.listener.TitleListener;
import com.teldarex.persistence.dao.DaoFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stored folder of the feed tree.
 */
public class FeedFolder implements Folder {
	private final Long id;
	private final String name;
	private final String source;
	private final FeedFolder parent;
	private final DaoFactory dao;
	/**
	 * Copy-on-write, so visits and notifications iterate a snapshot even when items change
	 * meanwhile.
	 */
	private final List<Item> items = new CopyOnWriteArrayList<Item>();
	/**
	 * Also copy-on-write, so a settings object may add or remove settings while being notified.
	 */
	private final List<FolderSettings> settings = new CopyOnWriteArrayList<FolderSettings>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public FeedFolder(Long id, String name, String source, FeedFolder parent, DaoFactory dao) {
		this.id = id;
		this.name = name;
		this.source = source;
		this.parent = parent;
		this.dao = dao;
	}

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public Item getParent() {
		return parent;
	}

	public List<Item> getItems() {
		return Collections.unmodifiableList(items);
	}

	/** The articles of all feeds in the folder and its folders */
	public void visit(TitleListener listener) {
		listener.setSummary(name);
		for (Item item : items) {
			// Items that are neither feeds nor folders are skipped in this visit.
			if (item instanceof com.teldarex.feed2.Feed || item instanceof Folder) {
				item.visit(listener);
			}
		}
	}

	public void visit(ResultListener listener) {
		listener.setParent(this);
		listener.setTitle(name);
		for (Item item : items) {
			if (item instanceof Folder) {
				listener.visitGroup((Folder) item);
			} else if (item instanceof com.teldarex.feed2.Feed) {
				listener.visitFeed((com.teldarex.feed2.Feed) item);
			} else {
				// Any item that is neither a folder nor a feed must be a ConfigurableFeed for this
				// cast to hold.
				listener.visitConfigurableFeed((ConfigurableFeed) item);
			}
		}
	}

	public void add(Item item) {
		// A folder gets folderAdding before it is inserted and folderAdded after; any other item
		// gets only itemAdded after.
		if (item instanceof Folder) {
			Folder folder = (Folder) item;
			for (FolderSettings s : settings) {
				s.folderAdding(folder, this);
			}
			items.add(item);
			for (FolderSettings s : settings) {
				s.folderAdded(folder, this);
			}
		} else {
			items.add(item);
			for (FolderSettings s : settings) {
				s.itemAdded(item, this);
			}
		}
	}

	public void remove(Item item) throws FeedException {
		try {
			if (item instanceof Folder) {
				Folder folder = (Folder) item;
				// If the delete throws, FeedException is raised before any settings are told and
				// the folder stays in the list.
				dao.getFolderDao().deleteFolder(folder.getId());
				for (FolderSettings s : settings) {
					s.folderRemoving(folder, this);
				}
				items.remove(item);
				for (FolderSettings s : settings) {
					s.folderRemoved(folder, this);
				}
				// Returning here keeps the folder from going through the item removal below.
				return;
			}
			if (item instanceof Feed) {
				// Row first; the feed then tells its sinks it was removed.
				dao.getFolderDao().deleteFeed(((Feed) item).getId());
				((Feed) item).removed();
			} else if (item instanceof VirtualFeed && null != ((VirtualFeed) item).getId()) {
				// A virtual feed with a null id has no row, so it is only taken out of the list
				// like any other item.
				dao.getFolderDao().deleteVirtualFeed(((VirtualFeed) item).getId());
			}
		} catch (DaoException e) {
			throw new FeedException("Could not remove " + item.getTitle(), e);
		}
		items.remove(item);
		for (FolderSettings s : settings) {
			s.itemRemoved(item, this);
		}
	}

	public FolderContentsProvider createProvider() {
		// Imports default to the RSS/Atom format.
		return createProvider(FeedFormat.RSS_ATOM);
	}

	public FolderContentsProvider createProvider(FeedFormat format) {
		return new FeedImporter(this, null, dao, format);
	}

	public Folder createFolder(String folderName) throws FeedException {
		try {
			// If the insert fails, no folder object is made and nothing is added.
			Long folderId = dao.nextId();
			dao.getFolderDao().insertFolder(folderId, id, folderName);
			FeedFolder folder = new FeedFolder(folderId, folderName, null, this, dao);
			// The system feeds are added before the new folder joins this one, so this folder's
			// settings see it already filled; the new folder has no settings yet, so these adds
			// notify nobody.
			for (FeedWriter feed : SystemFeedFactory.getInstance().getFeeds(folder)) {
				folder.add(feed);
			}
			add(folder);
			return folder;
		} catch (DaoException e) {
			throw new FeedException("Could not create the folder " + folderName, e);
		}
	}

	/**
	 * Tells the virtual feeds of this folder and of the folders above that a
	 * feed got new articles.
	 */
	void articlesAdded(Collection<Article> added) {
		for (Item item : items) {
			if (item instanceof VirtualFeed) {
				((VirtualFeed) item).articlesAdded(added);
			}
		}
		if (null != parent) {
			parent.articlesAdded(added);
		}
	}

	public void addSettings(FolderSettings folderSettings) {
		settings.add(folderSettings);
	}

	public void removeSettings(FolderSettings folderSettings) {
		settings.remove(folderSettings);
	}

	public void addPropertyListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return name;
	}
}
