package com.teldarex.core.feed;

import com.rometools.rome.feed.synd.SyndCategory;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEnclosure;
import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;
import com.rometools.rome.feed.synd.SyndPerson;
import com.rometools.rome.io.FeedException;
import com.rometools.rome.io.SyndFeedInput;
import com.teldarex.core.validation.FaviconCache;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.Element;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedDocument;
import com.teldarex.feed2.FeedEditor;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.FetchOptions;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.feed2.Link;
import com.teldarex.feed2.feed.Category;
import com.teldarex.feed2.feed.Enclosure;
import com.teldarex.listener.ContentListener;
import com.teldarex.listener.ListEditor;
import com.teldarex.void_.feed.FeedInfo;
import com.teldarex.void_.feed.NamedCount;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Reader;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A feed repository that reads RSS 0.9x, 1.0, 2.0 and Atom documents (through
 * ROME) from the reader its subclass opens for an address. The articles it
 * hands over are not stored: the feed stores them.
 */
public abstract class AbstractFeedReader implements FeedRepository {
	private static final Logger logger = Logger.getLogger(AbstractFeedReader.class);

	protected final FeedQuery query;

	public AbstractFeedReader(FeedQuery query) {
		this.query = query;
	}

	/**
	 * Opens the document of the address.
	 * 
	 * @param details
	 *            the details of the last fetch of the address, updated by the
	 *            fetch
	 * @return the document, or null if there is nothing new
	 */
	protected abstract Reader openReader(String url, FeedDetails details) throws IOException;

	public Collection<Article> addFeed(String url, FeedDetails details) throws com.teldarex.feed2.FeedException {
		SyndFeed feed = read(url, details);
		// Only the articles are returned; the feed's own details are not copied here.
		return null == feed ? Collections.<Article> emptyList() : articles(feed);
	}

	public Collection<Article> updateFeed(String url, FeedEditor editor) throws com.teldarex.feed2.FeedException {
		SyndFeed feed = read(url, editor.getDetails());
		if (null == feed) {
			return Collections.<Article> emptyList();
		}
		// The feed's details are written to the editor before its articles are built.
		describe(feed, editor);
		return articles(feed);
	}

	public void queryArticles(String url, FetchOptions options, ItemFilter filter, boolean includeHidden)
			throws com.teldarex.feed2.FeedException {
		SyndFeed feed = read(url, options.getDetails());
		if (null != feed) {
			options.setTitle(feed.getTitle());
			options.setDescription(feed.getDescription());
			options.setLink(feed.getLink());
			options.setAuthor(feed.getAuthor());
			options.setContent(feed.getCopyright());
			options.setDate(toTimestamp(feed.getPublishedDate()));
			options.setIcon(FaviconCache.loadFavicon(url));
			final Collection<Article> articles = articles(feed);
			// The source hands back the same articles built here, whatever query it is given.
			options.setArticleSource(new ArticleSource() {
				public Collection<Article> getArticles(FeedQuery query) {
					return articles;
				}
			});
		}
	}

	public Collection<String> listArticleIds(String url, ItemFilter filter) throws com.teldarex.feed2.FeedException {
		List<String> ids = new ArrayList<String>();
		// A new NamedCount serves as the fetch details, not details kept from an earlier fetch.
		SyndFeed feed = read(url, new NamedCount());
		if (null != feed) {
			for (SyndEntry entry : feed.getEntries()) {
				// An entry is identified by its link, or by its URI when it has no link.
				ids.add(null != entry.getLink() ? entry.getLink() : entry.getUri());
			}
		}
		return ids;
	}

	public void editFeed(String url, FeedEditor editor) throws com.teldarex.feed2.FeedException {
		SyndFeed feed = read(url, editor.getDetails());
		if (null != feed) {
			describe(feed, editor);
		}
	}

	/** The reader keeps no articles: each feed stores its own */
	public void saveArticles(Collection<Article> articles) {
		logger.debug("Articles are stored by their feed: " + articles.size());
	}

	private SyndFeed read(String url, FeedDetails details) throws com.teldarex.feed2.FeedException {
		try {
			Reader reader = openReader(url, details);
			// A null reader means nothing new to read, which callers treat as an empty result.
			if (null == reader) {
				return null;
			}
			try {
				return new SyndFeedInput().build(reader);
			} finally {
				// Closed in finally, so the reader is released even when parsing fails.
				reader.close();
			}
		} catch (IOException e) {
			// Read errors, ROME parse errors and IllegalArgumentException from the parser are all
			// rethrown as the program's FeedException, keeping the cause.
			throw new com.teldarex.feed2.FeedException("Could not fetch " + url + ": " + e, e);
		} catch (FeedException e) {
			throw new com.teldarex.feed2.FeedException("Could not parse " + url + ": " + e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			throw new com.teldarex.feed2.FeedException("Could not parse " + url + ": " + e.getMessage(), e);
		}
	}

	private static void describe(SyndFeed feed, FeedEditor editor) {
		editor.setTitle(feed.getTitle());
		editor.setLink(feed.getLink());
		editor.setAuthor(feed.getAuthor());
		editor.setContent(feed.getCopyright());
		editor.setDate(toTimestamp(feed.getPublishedDate()));
	}

	private static List<Article> articles(SyndFeed feed) {
		List<Article> articles = new ArrayList<Article>();
		for (SyndEntry entry : feed.getEntries()) {
			articles.add(new FetchedArticle(entry));
		}
		return articles;
	}

	private static Timestamp toTimestamp(Date date) {
		// A missing date stays null rather than failing.
		return null == date ? null : new Timestamp(date.getTime());
	}

	/**
	 * An article as the document gives it.
	 */
	private static class FetchedArticle implements Article {
		private final String headline;
		private final String link;
		private final String description;
		private final Timestamp date;
		private final List<FeedTree> enclosures = new ArrayList<FeedTree>();
		private final List<Link> authors = new ArrayList<Link>();
		private final List<Element> categories = new ArrayList<Element>();

		FetchedArticle(SyndEntry entry) {
			headline = entry.getTitle();
			// The same link-or-URI choice as listArticleIds, so an article's link matches its
			// listed id.
			link = null != entry.getLink() ? entry.getLink() : entry.getUri();
			// The first content block wins; without one the description is used, and an empty
			// string stands in when there is neither.
			description = text(entry);
			// Falls back to the updated date when the entry has no published date.
			Date published = null != entry.getPublishedDate() ? entry.getPublishedDate() : entry.getUpdatedDate();
			date = toTimestamp(published);
			for (SyndEnclosure enclosure : entry.getEnclosures()) {
				enclosures.add(new Enclosure(enclosure.getType(), enclosure.getLength(), enclosure.getUrl()));
			}
			for (SyndPerson person : entry.getAuthors()) {
				// Missing URIs and e-mail addresses become empty strings.
				authors.add(new FeedInfo(person.getName(), blank(person.getUri()), blank(person.getEmail())));
			}
			// The entry's single author string is used only when no author persons were given and
			// the string is not empty.
			if (authors.isEmpty() && null != entry.getAuthor() && entry.getAuthor().length() > 0) {
				authors.add(new FeedInfo(entry.getAuthor(), "", ""));
			}
			for (SyndCategory category : entry.getCategories()) {
				categories.add(new Category(category.getName(), category.getTaxonomyUri()));
			}
		}

		private static String text(SyndEntry entry) {
			if (!entry.getContents().isEmpty()) {
				return entry.getContents().get(0).getValue();
			}
			SyndContent description = entry.getDescription();
			return null == description ? "" : description.getValue();
		}

		private static String blank(String value) {
			return null == value ? "" : value;
		}

		public void writeFields(ListEditor writer) {
			writer.setHeadline(headline);
			writer.setDate(date);
			// A fetched article is always shown unread; it has no stored read state.
			writer.setRead(false);
		}

		public void writeTo(ContentListener content) {
			content.setDescription(description);
			content.setLink(link);
			content.setEnclosures(enclosures);
			content.setAuthors(authors);
			content.setCategories(categories);
		}

		public boolean isRead() {
			return false;
		}

		public boolean isFloating() {
			return false;
		}

		public Feed getFeed() {
			// Not stored, so it belongs to no feed, has no id, and cannot be marked read or
			// unread.
			return null;
		}

		public Long getId() {
			return null;
		}

		public boolean markRead() {
			return false;
		}

		public boolean markUnread() {
			return false;
		}

		public void copyEnclosuresTo(FeedDocument feedDocument) {
		}

		public void addListener(PropertyChangeListener listener) {
		}

		public void removeListener(PropertyChangeListener listener) {
		}
	}
}
