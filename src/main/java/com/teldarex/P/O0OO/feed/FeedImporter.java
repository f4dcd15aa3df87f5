/*
 * Imports a single feed into a folder in two steps: addFeed fetches the feed at a URL into a
 * FeedEntryHolder through the format-specific FeedRepository, and buildFeed later persists it and
 * returns the new feed. Title, URL, refresh interval, last error and the holder are instance state
 * shared between these calls, so addFeed must run before buildFeed on the same instance.
 * Persistence goes through FolderDao: an id is reserved, the favicon is cached under that id, the
 * row is inserted, and a Feed object is built from the same values.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.DaoException;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.persistence.dao.FolderDao;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.MessageBundle;
import com.teldarex.core.validation.FaviconCache;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedImportException;
import com.teldarex.feed2.FeedReader;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.feed2.FetchOptions;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.void_.feed.AttributeFactoryRegistry;
import com.teldarex.void_.feed.NamedCount;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class FeedImporter implements FolderContentsProvider {

    private static final Logger logger = Logger.getLogger(FeedImporter.class);

    /**
     * Target folder; buildFeed uses both its id for the database row and the folder itself to add
     * the new feed, and setParent can replace it.
     */
    private Folder feedStore;

    private String feedName;
    private String feedUrl;
    private int refreshInterval;
    private final FeedRepository feedFetcher;
    private final FeedFormat format;
    private final MessageBundle messages;
    private final DaoFactory dao;
    /**
     * Replaced by a fresh holder on each addFeed call, so buildFeed persists only the most recent
     * fetch.
     */
    private FeedEntryHolder feedEntry;
    private String lastError;
    private final FeedReader listener;

    public FeedImporter(final Folder feedStore,
            final FeedReader listener,
            final DaoFactory daoFactory, final FeedFormat format) {
        super();
        this.format = format;
        this.feedFetcher = AttributeFactoryRegistry
                .create(format, null);
        this.feedStore = feedStore;
        this.listener = listener;
        dao = daoFactory;
        messages = BundleFactory.getBundle("defaultNewFeedBuilder");
        // A refresh interval of -1 is stored and passed on unchanged unless setRefreshInterval is
        // called first.
        refreshInterval = -1;
        // Starts empty so a feed fetched without error is stored with an empty error text rather
        // than null.
        lastError = "";
    }

    public void setTitle(final String name) {
        this.feedName = name;
    }

    public void setRefreshInterval(final int interval) {
        this.refreshInterval = interval;
    }

    public String addFeed(final String url, final ItemFilter blacklist,
            final boolean onlySummaryExpected) throws FeedImportException,
            FeedException {
        // The URL is recorded even when no fetch follows, so buildFeed's URL check passes after
        // any addFeed call.
        this.feedUrl = url;
        this.feedEntry = new FeedEntryHolder();
        // When the filter matches, nothing is fetched and the holder keeps its defaults, so the
        // returned title is null.
        if (!blacklist.matches()) {
            try {
                feedFetcher.queryArticles(feedUrl, feedEntry, blacklist,
                        onlySummaryExpected);
            } catch (FeedException e) {
                // The error text is kept before rethrowing, so a later buildFeed on this instance
                // stores it with the feed.
                lastError = e.getMessage();
                throw e;
            }
        }
        return feedEntry.getTitle();
    }

    public Collection<String> fetchEntries(final String url,
            final ItemFilter blacklist) throws FeedException {
        // Stateless lookup: it neither touches the holder nor records errors in lastError.
        return feedFetcher.listArticleIds(url, blacklist);
    }

    public com.teldarex.feed2.Feed buildFeed() throws FeedException {
        logger.debug("Refresh Interval " + refreshInterval);
        if (null == feedName) {
            final String s = messages.getString("feedNameNotSet");
            logger.error(s);
            throw new FeedException(s);
        }
        if (null == feedUrl) {
            final String s = messages.getString("feedUrlNotSet");
            logger.error(s);
            throw new FeedException(s);
        }
        // Requires a prior addFeed, since feedEntry is only created there; a missing fetched title
        // falls back to the name from setTitle.
        if (null == feedEntry.getTitle()) {
            feedEntry.setTitle(feedName);
        }
        final Feed feed = saveFeed();
        feedStore.add(feed);
        // Runs after the row is inserted and the feed added, so the ticker flag is set through the
        // feed's settings rather than in the insert.
        hideFromTicker(feed);
        return feed;
    }

    private void hideFromTicker(final Feed feed) {
        feed.getSettings().putBoolean(FeedSettings.SHOW_IN_TICKER, false);
    }

    private Feed saveFeed() throws FeedException {
        Feed result = null;
        try {
            final String type = format.toString();
            final FolderDao folderDao = dao.getFolderDao();
            // The id is reserved first because the favicon file is saved under it before the row
            // exists.
            final Long feedId = folderDao.nextId();
            // A null result, from no icon or a failed write, is stored as is and does not stop the
            // import.
            final String favicon = saveFavicon(feedId);

            logger.debug("STORE FEED");

            final FeedEntryData data = new FeedEntryData(feedEntry.getTitle(),
                    feedEntry.getLink(), feedEntry.getAuthor(),
                    feedEntry.getDescription(), favicon,
                    feedEntry.getContent(), feedEntry.getPublished());
            // Description and timestamp come from the holder's NamedCount details, which the
            // fetcher may have filled.
            final String description = feedEntry.getDetails().getDescription();
            final long errorTimestamp = feedEntry.getDetails().getTimestamp();

            folderDao.insertFeed(feedId, feedStore.getId(), feedName, feedUrl,
                    type, refreshInterval, lastError, description,
                    errorTimestamp, data);
            result = createFeed(type, feedId, data, description,
                    errorTimestamp);

        } catch (DaoException e) {
            // Database failures are reported as a FeedException whose text is the localized
            // "daoException" message with the feed name filled in.
            final String message = formatError("daoException", feedName, e);
            throw new FeedException(message);
        }
        return result;
    }

    /**
     * Overridable hook that builds the in-memory feed from the values just inserted; the
     * description from saveFeed arrives here as errorMessage.
     */
    protected Feed createFeed(final String type, final Long feedId,
            final FeedEntryData data, final String errorMessage,
            final long errorTimestamp) throws DaoException {
        final ArticleSource articleSource = feedEntry.getArticleSource();
        final Feed result;
        result = new Feed(feedId, feedName, feedUrl, data,
                lastError, refreshInterval, type, errorMessage,
                errorTimestamp, feedStore, articleSource, dao);
        result.setListener(listener);
        return result;
    }

    private String saveFavicon(final Long id) {
        String favicon = null;
        try {
            final Icon icon = feedEntry.getFavicon();
            if (null != icon) {
                logger.debug("SAVING FAVICON");
                // The cast holds because setIcon, the only place this field is set besides the
                // constructor, accepts only ImageIcon.
                favicon = FaviconCache.saveFavicon((ImageIcon) icon, id);
            }
        } catch (IOException e) {
            logger.warn("Could not save image!", e);
        }
        return favicon;
    }

    private String formatError(final String key, final String arg,
            final Exception e) {
        // For example, with key "daoException" and arg "News", the bundle pattern for that key is
        // filled with "News"; the message is logged with the exception and returned for wrapping.
        final String message = messages.format(key, new Object[] {arg});
        logger.error(message, e);
        return message;
    }

    public void setParent(final Folder store) {
        this.feedStore = store;
    }

    /**
     * Sink passed to FeedRepository.queryArticles, which reports the fetched feed's fields through
     * these setters. String fields default to empty, while title, favicon and published start
     * null, and the article source defaults to EMPTY_SOURCE.
     */
    private static class FeedEntryHolder implements FetchOptions {

        private String title;
        private Icon favicon;
        private ArticleSource articleSource = ArticleSource.EMPTY_SOURCE;
        private String description;
        private String link;
        private String author;
        private String content;
        private Timestamp published;
        private final FeedDetails attributes;

        public FeedEntryHolder() {
            super();
            favicon = null;
            title = null;
            description = "";
            link = "";
            author = "";
            content = "";
            // The details object is created once and never replaced, so everything the fetcher
            // writes into it stays visible to saveFeed.
            attributes = new NamedCount();
        }

        @Override
        public void setTitle(final String s) {
            title = s;
        }

        public void setIcon(final ImageIcon icon) {
            favicon = icon;
        }

        @Override
        public void setDescription(final String s) {
            description = s;
        }

        @Override
        public void setLink(final String s) {
            link = s;
        }

        @Override
        public void setAuthor(final String s) {
            author = s;
        }

        @Override
        public void setContent(final String s) {
            content = s;
        }

        @Override
        public void setDate(final Timestamp s) {
            published = s;
        }

        @Override
        public FeedDetails getDetails() {
            return attributes;
        }

        @Override
        public void setArticleSource(final ArticleSource articleSource) {
            this.articleSource = articleSource;
        }

        public Icon getFavicon() {
            return favicon;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }

        public String getAuthor() {
            return author;
        }

        public String getContent() {
            return content;
        }

        public Timestamp getPublished() {
            return published;
        }

        public ArticleSource getArticleSource() {
            return articleSource;
        }
    }
}
