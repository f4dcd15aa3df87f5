/*
 * Models one stored feed article: fixed fields plus a read flag that can change, guarded by a
 * read-write lock. One constructor writes the given enclosures, authors and categories to the
 * ArticleDao and then keeps them in memory. The other constructor fills the same collections from
 * the DAO through private collector classes. Read-state changes are persisted through the DAO
 * under the write lock before the in-memory flag changes, and a "readStatus" property change is
 * fired only after the lock is released. writeTo and writeFields push the article's state into a
 * content listener or a list editor.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.ArticleDao;
import com.teldarex.core.dao.DaoException;
import com.teldarex.core.dao.FeedLoadException;
import com.teldarex.feed2.ArticleException;
import com.teldarex.feed2.CategorySource;
import com.teldarex.feed2.EnclosurePersister;
import com.teldarex.feed2.Element;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedContainer;
import com.teldarex.feed2.FeedDocument;
import com.teldarex.feed2.FeedMeta;
import com.teldarex.feed2.FeedPersister;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Link;
import com.teldarex.feed2.LinkPersister;
import com.teldarex.feed2.LinkSource;
import com.teldarex.listener.ContentListener;
import com.teldarex.listener.ListEditor;
import com.teldarex.feed2.feed.Category;
import com.teldarex.feed2.feed.Enclosure;
import com.teldarex.void_.feed.FeedInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class Article implements com.teldarex.feed2.Article
{

    private static final Logger LOG = Logger.getLogger(Article.class);

    private final Long id;

    private final String headline;

    private final Timestamp date;

    private final String link;

    private final String description;

    /**
     * The only field that changes after construction; reads and writes of it in the read-state
     * methods go through the lock below.
     */
    private boolean read;

    private final Timestamp acquiredDate;

    private final Feed feed;

    /**
     * Filled only while a constructor runs and emptied by reset; the same applies to authors and
     * categories.
     */
    private final Collection<FeedTree> enclosures;

    /**
     * Guards the read flag so that persisting a new status and updating the field happen as one
     * step.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Holds both plain listeners and listeners registered for a property name; reset removes both
     * kinds.
     */
    private final PropertyChangeSupport changeSupport;

    private final ArticleDao articleDao;

    private final Collection<Link> authors;

    private final Collection<Element> categories;

    /**
     * Used for a new article: every enclosure, author and category from the three sources is
     * written through the DAO while the article is built, so a DaoException or FeedLoadException
     * aborts construction.
     */
    public Article(
            Long id,
            String headline,
            Timestamp date,
            String link,
            String description,
            boolean readStatus,
            Timestamp acquiredDate,
            FeedContainer parent,
            ArticleDao articleDAO,
            FeedMeta enclosures,
            LinkSource authors,
            CategorySource categories
    ) throws FeedLoadException, DaoException
    {
        super();
        if (id == null) {
            throw new IllegalArgumentException("id cannot be null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        if (date == null) {
            throw new IllegalArgumentException("date cannot be null");
        }
        if (description == null) {
            throw new IllegalArgumentException("description cannot be null");
        }
        if (acquiredDate == null) {
            throw new IllegalArgumentException("acquiredDate cannot be null");
        }
        if (articleDAO == null) {
            throw new IllegalArgumentException("articleDAO cannot be null");
        }

        this.id = id;
        this.headline = headline;
        this.link = link;
        this.description = description;
        this.date = date;
        read = readStatus;
        this.acquiredDate = acquiredDate;
        // only Feed can be a parent
        this.feed = (Feed) parent;
        this.enclosures = new ArrayList<FeedTree>();
        this.authors = new ArrayList<Link>();
        this.categories = new ArrayList<Element>();
        changeSupport = new PropertyChangeSupport(this);
        articleDao = articleDAO;

        // persist the given enclosures, authors and categories and keep them locally
        storeEnclosures(enclosures);
        storeAuthors(authors);
        storeCategories(categories);
    }

    /**
     * Used for an article that is already stored: the three collections are read back from the DAO
     * rather than written.
     */
    public Article(
            Long id,
            String headline,
            Timestamp date,
            String link,
            String description,
            boolean readStatus,
            Timestamp acquiredDate,
            FeedContainer parent,
            ArticleDao articleDao
    ) throws DaoException
    {
        super();
        if (id == null) {
            throw new IllegalArgumentException("id cannot be null");
        }
        if (headline == null) {
            throw new IllegalArgumentException("headline cannot be null");
        }
        if (date == null) {
            throw new IllegalArgumentException("date cannot be null");
        }
        if (description == null) {
            throw new IllegalArgumentException("description cannot be null");
        }
        if (acquiredDate == null) {
            throw new IllegalArgumentException("acquiredDate cannot be null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("parent cannot be null");
        }
        if (articleDao == null) {
            throw new IllegalArgumentException("articleDAO cannot be null");
        }

        this.id = id;
        this.headline = headline;
        this.link = link;
        this.description = description;
        this.date = date;
        read = readStatus;
        this.acquiredDate = acquiredDate;
        // only Feed can be a parent
        feed = (Feed) parent;
        enclosures = new ArrayList<FeedTree>();
        authors = new ArrayList<Link>();
        categories = new ArrayList<Element>();
        changeSupport = new PropertyChangeSupport(this);
        this.articleDao = articleDao;

        // Each load hands the article's own collection to a collector, so the DAO's callbacks add
        // straight into this object.
        loadEnclosures();
        loadAuthors();
        loadCategories();
    }

    /**
     * Hands the live collections to the listener, not copies.
     */
    public void writeTo(ContentListener contentListener)
    {
        contentListener.setDescription(description);
        contentListener.setLink(link);
        contentListener.setEnclosures(enclosures);
        contentListener.setAuthors(authors);
        contentListener.setCategories(categories);
    }

    public boolean markRead() throws ArticleException
    {
        return setRead(true);
    }

    public boolean markUnread() throws ArticleException
    {
        return setRead(false);
    }

    /**
     * Unlike markRead and markUnread, this always persists and always fires an event, because the
     * new status is the negation of the old one. If persistRead throws, read keeps its old value
     * and no event fires.
     */
    public void toggleRead() throws ArticleException
    {
        boolean before;
        boolean after;
        lockWrite();
        try {
            persistRead(!read);
            before = read;
            read = !read;
            after = read;
        } finally {
            unlockWrite();
        }

        // Fired outside the lock so listeners that call back into isRead or setRead do not run
        // while the write lock is held.
        changeSupport.firePropertyChange("readStatus", before, after);
    }

    public boolean hasEnclosures()
    {
        return !enclosures.isEmpty();
    }

    /**
     * Reports the same value as isRead.
     */
    public boolean isFloating()
    {
        return isRead();
    }

    public boolean isRead()
    {
        lockRead();
        try {
            return read;
        } finally {
            unlockRead();
        }
    }

    private void unlockRead()
    {
        lock.readLock().unlock();
    }

    private void lockRead()
    {
        lock.readLock().lock();
    }

    /**
     * Get the feed this article belongs to
     */
    public Feed getFeed()
    {
        return feed;
    }

    public Timestamp getDate()
    {
        return date;
    }

    public Long getId()
    {
        return id;
    }

    /**
     * Empties the three collections and drops every registered listener, so no further readStatus
     * events reach anyone.
     */
    public void reset()
    {
        enclosures.clear();
        authors.clear();
        categories.clear();

        final PropertyChangeListener[] listeners = changeSupport.getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            final PropertyChangeListener listener = listeners[i];
            // getPropertyChangeListeners returns listeners added for a property name wrapped in a
            // proxy. The proxy is unwrapped here so the delegate is removed under its property
            // name.
            if (listener instanceof PropertyChangeListenerProxy) {
                final PropertyChangeListenerProxy proxy = (PropertyChangeListenerProxy) listener;
                final String propertyName = proxy.getPropertyName();
                final PropertyChangeListener delegate = proxy.getListener();
                changeSupport.removePropertyChangeListener(propertyName, delegate);
            }
            else {
                changeSupport.removePropertyChangeListener(listener);
            }
        }
    }

    @Override
    public String toString()
    {
        return "[Status " + read + "; Headline " + headline + "]";
    }

    public void addListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removeNamedListener(String propertyName, PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void addNamedListener(String propertyName, PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Does nothing when there are no enclosures, so the document's enclosure URLs are only set
     * when at least one enclosure exists. Example: two enclosures, one with a parseable URL and
     * one with "not a url", give a list of one URL. If every URL is bad, an empty list is still
     * set.
     */
    public void copyEnclosuresTo(FeedDocument feedDocument)
    {
        if (!enclosures.isEmpty()) {
            final Collection<URL> enclosureUrlList = new ArrayList<URL>();
            for (final FeedTree enclosure : enclosures) {
                final String enclosureUrlString = enclosure.getUrl();
                final URL url;
                try {
                    url = new URL(enclosureUrlString);
                } catch (MalformedURLException mue) {
                    LOG.warn(
                            "Bad URL [" + enclosureUrlString + "] for enclosure [" + enclosure.getType()
                                    + "] from article [" + headline + "]",
                            mue
                    );
                    continue; // skip it
                }
                enclosureUrlList.add(url);
            }
            feedDocument.setEnclosureUrls(enclosureUrlList);
        }
    }

    /**
     * Returns true only when the stored status actually changed. Example: with read false,
     * markRead persists true, sets read, fires false to true and returns true. A second markRead
     * finds read already true, does not call the DAO and returns false without an event.
     */
    private boolean setRead(boolean status) throws ArticleException
    {
        boolean update = false;

        // the local change and its persisting happen under the write lock
        lockWrite();
        try {
            if (read != status) {
                // Persisting comes first: if the DAO call throws, read keeps its old value, update
                // stays false and the exception propagates after the lock is released.
                persistRead(status);
                read = status;
                update = true;
            }
        } finally {
            unlockWrite();
        }

        if (update) {
            // The old value is given as the negation of the new one, which holds because this
            // branch is only reached when the status changed.
            changeSupport.firePropertyChange(
                    "readStatus",
                    Boolean.valueOf(!status),
                    Boolean.valueOf(status)
            );
        }

        return update;
    }

    private void lockWrite()
    {
        lock.writeLock().lock();
    }

    private void unlockWrite()
    {
        lock.writeLock().unlock();
    }

    /**
     * The loop stops only when hasNext returns false. Each pass writes one enclosure through the
     * DAO and remembers it in a temporary list.
     */
    private void storeEnclosures(FeedMeta enclosures) throws DaoException, FeedLoadException
    {
        final Collection<Enclosure> newEnclosures = new ArrayList<Enclosure>();

        while (enclosures.hasNext()) {
            String type = enclosures.getType();
            String url = enclosures.getUrl();
            long length = enclosures.getLength();

            // persist the enclosure
            articleDao.addEnclosure(id, type, length, url);
            newEnclosures.add(new Enclosure(type, length, url));
        }

        // all enclosures are persisted, now keep them locally
        this.enclosures.addAll(newEnclosures);
    }

    /**
     * Follows the same persist-then-keep pattern as storeEnclosures: each author goes to the DAO
     * first, and the local collection grows only if every write succeeded.
     */
    private void storeAuthors(LinkSource authors) throws FeedLoadException, DaoException
    {
        final Collection<Link> newAuthors = new ArrayList<Link>();

        while (authors.hasNext()) {
            final String name = authors.getName();
            final String url = authors.getUrl();
            final String email = authors.getEmail();

            // persist the author
            articleDao.addAuthor(id, name, url, email);
            newAuthors.add(new FeedInfo(name, url, email));
        }

        // all authors are persisted, now keep them locally
        this.authors.addAll(newAuthors);
    }

    /**
     * Follows the same pattern for categories: each name and value pair is persisted, then all are
     * added to categories at once.
     */
    private void storeCategories(CategorySource categorySource) throws FeedLoadException, DaoException
    {
        final Collection<Element> feedCategories = new ArrayList<Element>();

        while (categorySource.hasNext()) {
            final String name = categorySource.getName();
            final String value = categorySource.getValue();

            // persist the category
            articleDao.addCategory(id, name, value);
            feedCategories.add(new Category(name, value));
        }

        // all categories are persisted, now keep them locally
        categories.addAll(feedCategories);
    }

    /**
     * Receives enclosures field by field from the DAO. Each setter records one value, and
     * addEnclosure turns the current values into an Enclosure appended to the article's list.
     */
    private static class EnclosureCollector implements EnclosurePersister
    {
        private String type;
        private String url;
        private long length;
        private Collection<FeedTree> enclosureList;

        public EnclosureCollector(Collection<FeedTree> enclosures)
        {
            enclosureList = enclosures;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setLength(long length)
        {
            this.length = length;
        }

        /**
         * Values are not cleared after adding, so a field the DAO does not set before the next
         * addEnclosure keeps the previous enclosure's value.
         */
        public void addEnclosure()
        {
            FeedTree enclosure = new Enclosure(type, length, url);
            enclosureList.add(enclosure);
        }
    }

    /**
     * Collects authors the same way: setters record name, URL and email, and addAuthor appends a
     * FeedInfo built from the current values, which are not reset afterwards.
     */
    private static class LinkCollector implements LinkPersister
    {
        private final Collection<Link> linkList;
        private String url;
        private String name;
        private String email;

        public LinkCollector(Collection<Link> authors)
        {
            linkList = authors;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public void setEmail(String email)
        {
            this.email = email;
        }

        public void addAuthor()
        {
            FeedInfo author = new FeedInfo(name, url, email);
            linkList.add(author);
        }
    }

    /**
     * Collects categories: setName and setValue hold the current pair, and addCategory appends a
     * Category built from them to the article's list.
     */
    private static class CategoryCollector implements FeedPersister
    {
        /**
         * Sets the current category in the collector.
         * 
         * @param categoryName String
         */
        public void setName(String categoryName)
        {
            name = categoryName;
        }

        private String name;

        private String value;

        private Collection<Element> categoryList;

        public void setValue(String categoryValue)
        {
            value = categoryValue;
        }

        /**
         * Signals that one category has been set. The category name
         * and value will be added to the list of this category.
         */
        public void addCategory()
        {
            Element category = new Category(name, value);
            categoryList.add(category);
        }

        /**
         * Constructor. The collected categories are added to the given collection.
         * 
         * @param categories Collection(Category)
         */
        public CategoryCollector(Collection<Element> categories)
        {
            categoryList = categories;
        }
    }

    /**
     * Needs id and the empty enclosures collection to be set first. The DAO drives the collector's
     * setters and addEnclosure for each stored enclosure.
     */
    private void loadEnclosures() throws DaoException
    {
        // the DAO hands the stored enclosures to the collector
        EnclosureCollector enclosureCollector = new EnclosureCollector(enclosures);
        articleDao.loadEnclosures(id, enclosureCollector);
    }

    private void loadAuthors() throws DaoException
    {
        // the DAO hands the stored authors to the collector
        LinkCollector linkCollector = new LinkCollector(authors);
        articleDao.loadAuthors(id, linkCollector);
    }

    private void loadCategories() throws DaoException
    {
        // the DAO hands the stored categories to the collector
        CategoryCollector categoryCollector = new CategoryCollector(categories);
        articleDao.loadCategories(id, categoryCollector);
    }

    /**
     * Both DAO exception types are logged with their stack trace and rethrown as an
     * ArticleException that carries only the message, so callers of the read-state methods handle
     * a single exception type.
     */
    private void persistRead(boolean status) throws ArticleException
    {
        try {
            articleDao.setRead(id, status);
        } catch (FeedLoadException fle) {
            LOG.error(fle.getMessage(), fle);
            throw new ArticleException(fle.getMessage());
        } catch (DaoException de) {
            LOG.error(de.getMessage(), de);
            throw new ArticleException(de.getMessage());
        }

    }

    /**
     * Pushes the fields shown in a list view, including the feed this article belongs to.
     */
    public void writeFields(ListEditor writer)
    {
        writer.setHeadline(headline);
        writer.setDate(date);
        writer.setRead(read);
        writer.setAcquiredDate(acquiredDate);
        writer.setFeed(feed);
    }
}
