package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedContainer;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.feed2.FeedUpdateListener;
import com.teldarex.feed2.FeedUpdateNotifier;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.listener.PageInfoEditor;
import com.teldarex.listener.TitleListener;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.persistence.dao.DaoFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

/**
 * A feed of the articles of its folder's feeds that its filter matches.
 */
public class VirtualFeed implements FeedWriter {
	private final Long id;
	private String name;
	private final ArticleFilter<Article> filter;
	private Folder parent;
	private final DaoFactory context;
	/**
	 * No id and no dao: these settings live in memory only and are never stored.
	 */
	private final FeedSettings settings = new FeedPreferences(null, null, null);
	private final FeedUpdateNotifier notifier = new FeedUpdateNotifier();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	public VirtualFeed(Long id, String name, ArticleFilter<Article> filter, Folder parent, DaoFactory context) {
		this.id = id;
		this.name = name;
		this.filter = filter;
		this.parent = parent;
		this.context = context;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return getName();
	}

	public Item getParent() {
		return parent;
	}

	public boolean isSystem() {
		return false;
	}

	public void rename(String newName) throws FeedException {
		try {
			// The store is updated first; on failure the name stays and no event fires.
			context.getFolderDao().updateVirtualFeed(id, newName, parent.getId());
		} catch (DaoException e) {
			throw new FeedException("Could not rename " + name, e);
		}
		String old = name;
		name = newName;
		changes.firePropertyChange("name", old, newName);
	}

	/** Stores the feed in the new folder; the folders move the item */
	public void changeParent(FeedContainer newParent) throws FeedException {
		try {
			// newParent must be a Folder, or the cast throws before anything is stored. The
			// folders move the item themselves.
			context.getFolderDao().updateVirtualFeed(id, name, ((Folder) newParent).getId());
		} catch (DaoException e) {
			throw new FeedException("Could not move " + name, e);
		}
		parent = (Folder) newParent;
	}

	/** The articles of the folder's feeds that the filter matches */
	public List<Article> getArticles() {
		// Recomputed on every call by visiting the whole folder and filtering. getCount, visit and
		// describeInfo each pay for it again.
		PageInfo all = new PageInfo();
		parent.visit(all);
		return matching(all.getItems());
	}

	public int getCount() {
		int unread = 0;
		for (Article article : getArticles()) {
			if (!article.isRead()) {
				unread++;
			}
		}
		return unread;
	}

	public Icon getIcon() {
		return null;
	}

	public boolean isLocked() {
		return isSystem();
	}

	public boolean isHidden() {
		return false;
	}

	public FeedSettings getSettings() {
		return settings;
	}

	public void describeInfo(PageInfoEditor info) {
		info.setTitle(getName());
		info.setSubtitle(getName());
		info.setCount(getCount());
		info.setParent(parent);
	}

	public void visit(TitleListener listener) {
		for (Article article : getArticles()) {
			listener.addItem(article);
		}
	}

	/** Tells the listeners of the new articles the filter matches */
	void articlesAdded(Collection<Article> added) {
		// Only the matches are reported, and nothing fires when none match.
		List<Article> matches = matching(added);
		if (!matches.isEmpty()) {
			notifier.notifyNewArticles(this, matches);
		}
	}

	private List<Article> matching(Collection<Article> articles) {
		List<Article> matches = new ArrayList<Article>();
		for (Article article : articles) {
			if (filter.matches(article)) {
				matches.add(article);
			}
		}
		return matches;
	}

	public void addListener(FeedUpdateListener listener) {
		notifier.addListener(listener);
	}

	public void removeListener(FeedUpdateListener listener) {
		notifier.removeListener(listener);
	}

	public void setOntology(Ontology ontology) {
	}

	public void addPropertyListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	@Override
	public String toString() {
		return getName();
	}
}
