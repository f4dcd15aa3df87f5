/*
 * Keeps one feed of the tree in step with the database and with what its address serves. The
 * constructor loads the feed's settings and stored articles, then passes the articles of its
 * source through storeArticles. refresh fetches through a repository made for the feed's format
 * and passes the result through the same method, which inserts only entries whose key is new. The
 * article list and the link set are shared state that add keeps in step, and add also hooks the
 * read listener onto each article. Every change to the held articles ends by firing "count" with a
 * freshly counted unread number.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.DaoException;
import com.teldarex.core.validation.FaviconCache;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.Author;
import com.teldarex.feed2.BaseException;
import com.teldarex.feed2.CategorySource;
import com.teldarex.feed2.Element;
import com.teldarex.feed2.FeedCollectionListener;
import com.teldarex.feed2.FeedCollectionListeners;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedMeta;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.FeedReader;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.feed2.FeedSink;
import com.teldarex.feed2.FeedSinks;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Link;
import com.teldarex.feed2.LinkSource;
import com.teldarex.listener.NameListener;
import com.teldarex.listener.PageInfoEditor;
import com.teldarex.listener.TitleListener;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.AttributeFactoryRegistry;
import com.teldarex.void_.feed.NamedCount;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * A feed fetched from its address, with its stored articles.
 */
public class Feed implements com.teldarex.feed2.Feed {
	private static final Logger logger = Logger.getLogger(Feed.class);
	private final Long id;
	private final String name;
	private final String url;
	private final FeedEntryData data;
	private String lastError;
	/**
	 * volatile so that a value set by setRefreshInterval is seen by a thread that calls isDue.
	 */
	private volatile int refresh;
	private final String type;
	private final Folder parent;
	private final ArticleSource source;
	private final DaoFactory dao;
	private final FeedSettings settings;
	/**
	 * Starts from the stored error message and timestamp; refresh hands it to addFeed and
	 * afterwards stores whatever description and timestamp it then holds.
	 */
	private final NamedCount details = new NamedCount();
	/**
	 * Set at construction, so a new feed is first due one interval after it is built, not at once.
	 */
	private long lastRefresh = System.currentTimeMillis();
	/**
	 * Copy-on-write, so getCount, visit and the loops in this class each iterate over a snapshot
	 * while articles are added or removed.
	 */
	private final List<Article> articles = new CopyOnWriteArrayList<Article>();
	/**
	 * Keys of the held articles: the guid for loaded ones and the link for fetched ones;
	 * storeArticles skips any fetched entry whose link is already here.
	 */
	private final Set<String> links = new HashSet<String>();
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final FeedCollectionListeners collectionListeners = new FeedCollectionListeners();
	private final FeedSinks sinks = new FeedSinks();
	/**
	 * Attached to each held article by add and detached in removeArticles. Any property change of
	 * an article refires "count"; the old value is null, so PropertyChangeSupport always delivers
	 * it.
	 */
	private final PropertyChangeListener readListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			changes.firePropertyChange("count", null, Integer.valueOf(getCount()));
		}
	};
	private FeedReader listener;

	/**
	 * A stored feed; its stored articles are read.
	 */
	public Feed(Long id, String name, String url, FeedEntryData data, String lastError, int refresh, String type,
			String errorMessage, long errorTimestamp, Folder parent, ArticleSource source, DaoFactory dao)
			throws DaoException {
		this.id = id;
		this.name = name;
		this.url = url;
		this.data = data;
		this.lastError = lastError;
		this.refresh = refresh;
		this.type = type;
		this.parent = parent;
		this.source = source;
		this.dao = dao;
		details.setDescription(errorMessage);
		details.setTimestamp(errorTimestamp);
		// Puts on these settings are written back to the store under this feed's id.
		this.settings = new FeedPreferences(id, dao, dao.getFolderDao().loadSettings(id));
		ArticleListBuilder builder = new ArticleListBuilder(this, dao.getArticleDao());
		dao.getArticleDao().loadArticles(id, builder);
		// Loaded articles must be in the link set before storeArticles runs below, or their
		// entries would be inserted a second time.
		for (Article article : builder.getArticles()) {
			add(article, ((StoredArticle) article).getGuid());
		}
		try {
			// Any entry of the source whose link isn't held yet is inserted now, and the listeners
			// and parent folder are told of it.
			storeArticles(source.getArticles(null));
		} catch (BaseException e) {
			// A failure of the source or of storing surfaces as DaoException, the one exception
			// the constructor declares.
			throw new DaoException(e.getMessage(), e);
		}
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public Item getParent() {
		return parent;
	}

	public Icon getIcon() {
		return null == data.getFavicon() ? null : FaviconCache.getIcon(data.getFavicon());
	}

	/**
	 * Counts on each call: five articles with two read give 3.
	 */
	public int getCount() {
		int unread = 0;
		for (Article article : articles) {
			if (!article.isRead()) {
				unread++;
			}
		}
		return unread;
	}

	public boolean isValid() {
		// An empty message counts as valid; refresh sets "" after a fetch without error.
		return null == lastError || 0 == lastError.length();
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isHidden() {
		return false;
	}

	public FeedSettings getSettings() {
		return settings;
	}

	/** The refresh interval in minutes; not positive for none */
	public int getRefreshInterval() {
		return refresh;
	}

	public void setRefreshInterval(int minutes) {
		try {
			// The store is written first, but a failure there is only logged and the interval
			// below still changes, so memory and store can differ.
			dao.getFolderDao().updateFeedRefresh(id, minutes);
		} catch (DaoException e) {
			logger.error("Could not store the refresh interval of " + name, e);
		}
		refresh = minutes;
	}

	/**
	 * Fetches the feed through the repository of its format; the last
	 * fetch's details let the repository skip an unchanged document.
	 */
	public void refresh() {
		// Taken before the fetch, so a failed fetch also waits a full interval before isDue is
		// true again.
		lastRefresh = System.currentTimeMillis();
		String error = "";
		try {
			// type must be the exact name of a FeedFormat constant, or valueOf throws
			// IllegalArgumentException, which is not caught here. A storing failure inside
			// storeArticles is a FeedException and is recorded as the error as well.
			storeArticles(AttributeFactoryRegistry.create(FeedFormat.valueOf(type), null).addFeed(url, details));
		} catch (FeedException e) {
			logger.warn(e.getMessage(), e);
			error = e.getMessage();
		}
		// Read before lastError is replaced, so the event carries old and new validity;
		// PropertyChangeSupport fires "valid" only when they differ.
		boolean wasValid = isValid();
		lastError = error;
		try {
			// Stores the outcome together with the details addFeed may have changed; a failure is
			// only logged.
			dao.getFolderDao().updateFeedStatus(id, lastError, details.getDescription(), details.getTimestamp());
		} catch (DaoException e) {
			logger.error("Could not store the fetch of " + name, e);
		}
		changes.firePropertyChange("valid", wasValid, isValid());
	}

	public boolean isDue(long now) {
		// Not positive means never due. The long factor avoids int overflow; with 15 minutes and
		// lastRefresh at 0, now = 900000 is due.
		return refresh > 0 && now - lastRefresh >= refresh * 60000L;
	}

	public void setListener(FeedReader listener) {
		this.listener = listener;
	}

	public Collection<Article> getArticles() {
		// A read-only view of the live list, so it shows later additions and removals.
		return Collections.unmodifiableList(articles);
	}

	public void describeInfo(PageInfoEditor info) {
		info.setTitle(name);
		info.setSubtitle(data.getTitle());
		info.setUrl(url);
		info.setCount(getCount());
		info.setParent(parent);
		info.setIcon(getIcon());
		info.setUpdated(data.getPublished());
	}

	public void describeName(NameListener listener) {
		listener.setDescription(data.getDescription());
	}

	public void visit(TitleListener listener) {
		listener.setSummary(data.getLink());
		listener.setContent(data.getContent());
		listener.setNote(lastError);
		listener.setType(type);
		for (Article article : articles) {
			listener.addItem(article);
		}
	}

	/**
	 * Only articles this feed holds are deleted, each from the store before memory. A DaoException
	 * stops the loop, but the ones already removed are still announced in the finally block before
	 * FeedException propagates; a collection of foreign articles fires nothing.
	 */
	public void removeArticles(Collection<Article> removed) throws FeedException {
		List<Article> done = new ArrayList<Article>();
		try {
			for (Article article : removed) {
				if (articles.contains(article)) {
					dao.getArticleDao().deleteArticle(article.getId());
					articles.remove(article);
					article.removeListener(readListener);
					done.add(article);
				}
			}
		} catch (DaoException e) {
			throw new FeedException("Could not remove the articles of " + name, e);
		} finally {
			if (!done.isEmpty()) {
				collectionListeners.fireRemoved(this, done);
				changes.firePropertyChange("count", null, Integer.valueOf(getCount()));
			}
		}
	}

	/**
	 * Stores the fetched articles the feed doesn't hold yet, those whose
	 * link is new, and tells the listeners of them.
	 * 
	 * @return the stored articles
	 */
	public synchronized List<Article> storeArticles(Collection<Article> fetched) throws FeedException {
		List<Article> added = new ArrayList<Article>();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try {
			for (Article entry : fetched) {
				// The holder gathers the entry's fields and content so that the link, date, texts,
				// enclosures, authors and categories can be read in one place.
				ListHolder holder = new ListHolder();
				entry.writeFields(holder);
				entry.writeTo(holder);
				String link = holder.getLink();
				if (!links.contains(link)) {
					Long articleId = dao.nextId();
					// Missing dates fall back to the time of this call, and missing headline or
					// description to "".
					Timestamp date = null == holder.getDate() ? now : holder.getDate();
					String headline = null == holder.getHeadline() ? "" : holder.getHeadline();
					String description = null == holder.getDescription() ? "" : holder.getDescription();
					dao.getArticleDao().insertArticle(articleId, id, link, headline, link, description, date, now);
					Article article = new com.teldarex.P.O0OO.feed.Article(articleId, headline, date, link,
							description, false, now, this, dao.getArticleDao(),
							new Enclosures(holder.getEnclosures()), new Authors(holder.getAuthors()),
							new Categories(holder.getCategories()));
					// Adding at once means a second entry with the same link later in this batch
					// is skipped; the first one wins.
					add(article, link);
					added.add(article);
				}
			}
		} catch (DaoException e) {
			// Articles stored before the failure stay held and are announced in the finally block
			// before FeedException propagates.
			throw new FeedException("Could not store the articles of " + name, e);
		} finally {
			if (!added.isEmpty()) {
				// Order of notice: sinks, collection listeners, the parent folder's virtual feeds,
				// then the "count" property; nothing is fired when no entry was new.
				sinks.fireItemsChanged(this, added);
				collectionListeners.fireAdded(this, added);
				((FeedFolder) parent).articlesAdded(added);
				changes.firePropertyChange("count", null, Integer.valueOf(getCount()));
			}
		}
		// Empty when every entry was already held.
		return added;
	}

	/**
	 * Not synchronized itself; it is called from the constructor and from the synchronized
	 * storeArticles.
	 */
	private void add(Article article, String link) {
		article.addListener(readListener);
		articles.add(article);
		links.add(link);
	}

	/** Tells the feed's sinks that the feed was removed */
	void removed() {
		sinks.fireFeedRemoved(this);
	}

	public void addCollectionListener(FeedCollectionListener listener) {
		collectionListeners.addListener(listener);
	}

	public void removeCollectionListener(FeedCollectionListener listener) {
		collectionListeners.removeListener(listener);
	}

	public void addSink(FeedSink sink) {
		sinks.addSink(sink);
	}

	public void removeSink(FeedSink sink) {
		sinks.removeSink(sink);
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

	/** Hands the enclosures of a fetched article to the stored one */
	private static class Enclosures implements FeedMeta {
		private final Iterator<FeedTree> all;
		private FeedTree current;

		Enclosures(Collection<FeedTree> enclosures) {
			all = enclosures.iterator();
		}

		public boolean hasNext() {
			current = all.hasNext() ? all.next() : null;
			return null != current;
		}

		public String getType() {
			return current.getType();
		}

		public String getUrl() {
			return current.getUrl();
		}

		public long getLength() {
			return current.getLength();
		}
	}

	/** Hands the authors of a fetched article to the stored one */
	private static class Authors implements LinkSource {
		private final Iterator<Link> all;
		private Author current;

		Authors(Collection<Link> authors) {
			all = authors.iterator();
		}

		public boolean hasNext() {
			current = all.hasNext() ? all.next() : null;
			return null != current;
		}

		public String getName() {
			return current.getName();
		}

		public String getUrl() {
			return current.getUrl();
		}

		public String getEmail() {
			return current.getEmail();
		}
	}

	/** Hands the categories of a fetched article to the stored one */
	private static class Categories implements CategorySource {
		private final Iterator<Element> all;
		private Element current;

		Categories(Collection<Element> categories) {
			all = categories.iterator();
		}

		public boolean hasNext() {
			current = all.hasNext() ? all.next() : null;
			return null != current;
		}

		public String getName() {
			return current.getLabel();
		}

		public String getValue() {
			return current.getUrl();
		}
	}
}
