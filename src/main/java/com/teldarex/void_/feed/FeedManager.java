/*
 * Tracks the feeds found under a root folder tree and passes events from feeds, folders and feed
 * writers on to the listeners registered with this service. At construction a Collector walks the
 * tree, attaching the shared callback objects to each feed and folder and gathering the feeds into
 * a list. A Feeder registered as folder settings then keeps that list and those attachments
 * current as items and folders are added or removed. Callbacks forward to package-private notify
 * and fire methods, which pass events on to the public registries and the count notifier. Only the
 * feed list is guarded by the read-write lock.
 */
package com.teldarex.void_.feed;

import com.teldarex.listener.ResultListener;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.CountListener;
import com.teldarex.feed2.CountNotifier;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedCollectionListener;
import com.teldarex.feed2.FeedCollectionListeners;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.FeedSink;
import com.teldarex.feed2.FeedSinks;
import com.teldarex.feed2.FeedUpdateListener;
import com.teldarex.feed2.FeedUpdateNotifier;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderListeners;
import com.teldarex.feed2.FolderSettings;
import com.teldarex.feed2.Item;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class FeedManager implements FeedService {
    private static final Logger LOG = Logger.getLogger(FeedManager.class);

    /**
     * Never null; the constructor rejects null, and getRootFolder returns this same reference.
     */
    private final Folder rootFolder;
    private final FolderListeners folderListeners = new FolderListeners();
    private final FeedCollectionListeners feedCollectionListeners = new FeedCollectionListeners();
    private final FeedSinks feedSinks = new FeedSinks();
    /**
     * Is the list that the constructor's Collector built, not a copy; after construction every
     * shown read or change of it holds lock.
     */
    private final List<Feed> feeds;
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * One ListenerSet is attached as the property listener on every reached item, so a listener
     * added later still hears feeds that were attached earlier.
     */
    private final ListenerSet feedPropertyListeners;
    /**
     * Attached to each folder reached through visitGroup or folderAdding, and relays folder
     * property events in the same way.
     */
    private final ListenerSet folderPropertyListeners;
    private final CountNotifier countNotifier;
    private final FeedUpdateNotifier feedUpdateNotifier;

    public FeedManager(Folder rootFolder) {
        if (null == rootFolder) {
            throw new IllegalArgumentException("rootFolder cannot be null");
        }
        this.rootFolder = rootFolder;
        this.feedPropertyListeners = new ListenerSet();
        this.folderPropertyListeners = new ListenerSet();
        this.countNotifier = new CountNotifier();
        this.feedUpdateNotifier = new FeedUpdateNotifier();

        // Each callback is created once and shared by the Feeder and every Collector, so the same
        // instance that was added to an item can later be removed from it.
        FeedCallback feedCallback = new FeedCallback();
        ItemCallback itemCallback = new ItemCallback();
        FolderCallback folderCallback = new FolderCallback();
        Feeder feeder = new Feeder(feedCallback, itemCallback, feedPropertyListeners, folderPropertyListeners, folderCallback);
        Collector collector = new Collector(feeder, feedCallback, itemCallback, feedPropertyListeners, folderPropertyListeners, folderCallback);
        // Registered before the walk, so the Feeder's itemAdded, itemRemoved and folder methods
        // can keep the feed list and attachments current afterwards.
        this.rootFolder.addSettings(feeder);
        // Recurses through nested folders in visitGroup, which also registers the Feeder and the
        // folder property listeners on each of them.
        this.rootFolder.visit(collector);
        this.feeds = collector.getFeeds();
    }

    @Override
    public void addFeedCollectionListener(FeedCollectionListener listener) {
        this.feedCollectionListeners.addListener(listener);
    }

    @Override
    public void removeFeedCollectionListener(FeedCollectionListener listener) {
        this.feedCollectionListeners.removeListener(listener);
    }

    @Override
    public void addFolderListener(FolderSettings folderSettings) {
        this.folderListeners.addListener(folderSettings);
    }

    @Override
    public void removeFolderListener(FolderSettings folderSettings) {
        this.folderListeners.removeListener(folderSettings);
    }

    @Override
    public void addFeedUpdateListener(FeedUpdateListener listener) {
        this.feedUpdateNotifier.addListener(listener);
    }

    @Override
    public void removeFeedUpdateListener(FeedUpdateListener listener) {
        this.feedUpdateNotifier.removeListener(listener);
    }

    @Override
    public void addFeedSink(FeedSink sink) {
        this.feedSinks.addSink(sink);
    }

    @Override
    public void removeFeedSink(FeedSink sink) {
        this.feedSinks.removeSink(sink);
    }

    @Override
    public void addFeedPropertyListener(PropertyChangeListener listener) {
        this.feedPropertyListeners.addListener(listener);
    }

    @Override
    public void removeFeedPropertyListener(PropertyChangeListener listener) {
        this.feedPropertyListeners.removeListener(listener);
    }

    @Override
    public void addFolderPropertyListener(PropertyChangeListener listener) {
        this.folderPropertyListeners.addListener(listener);
    }

    @Override
    public void removeFolderPropertyListener(PropertyChangeListener listener) {
        this.folderPropertyListeners.removeListener(listener);
    }

    @Override
    public void addCountListener(CountListener listener) {
        this.countNotifier.addListener(listener);
    }

    @Override
    public void removeCountListener(CountListener listener) {
        this.countNotifier.removeListener(listener);
    }

    @Override
    public Collection<Feed> getFeeds() {
        lock.readLock().lock();
        Collection<Feed> feeds;
        try {
            // Copies under the read lock, so callers can iterate without holding the lock, and
            // later adds or removes do not show in the returned view.
            feeds = new ArrayList<Feed>(this.feeds);
        }
        finally {
            lock.readLock().unlock();
        }
        return Collections.unmodifiableCollection(feeds);
    }

    @Override
    public Folder getRootFolder() {
        return this.rootFolder;
    }

    @Override
    public void dispose() {
        LOG.debug("dispose()");
        // Registries are emptied, but nothing is detached from the root folder, its feeds or its
        // folders; callbacks that fire later forward into empty registries.
        this.feedSinks.clear();
        this.feedCollectionListeners.clear();
        this.folderListeners.clear();
        this.feedPropertyListeners.clear();
        this.folderPropertyListeners.clear();
        // Only the feed list needs the write lock; the registries are cleared without it.
        this.lock.writeLock().lock();
        try {
            this.feeds.clear();
        }
        finally {
            this.lock.writeLock().unlock();
        }
        this.countNotifier.clear();
        this.feedUpdateNotifier.clearListeners();
    }

    /**
     * Adds a whole folder's feeds with one write-lock acquisition; duplicates are not checked, so
     * a feed added twice appears twice.
     */
    private void addFeeds(Collection<Feed> feeds) {
        this.lock.writeLock().lock();
        try {
            this.feeds.addAll(feeds);
        }
        finally {
            this.lock.writeLock().unlock();
        }
    }

    private void addFeed(Feed feed) {
        this.lock.writeLock().lock();
        try {
            this.feeds.add(feed);
        }
        finally {
            this.lock.writeLock().unlock();
        }
    }

    void notifyItemRemoved(Item item, Folder folder) {
        this.folderListeners.itemRemoved(item, folder);
    }

    void notifyItemAdded(Item item, Folder folder) {
        // Folder listeners are told first; count listeners are told only for a Feed that already
        // holds articles.
        this.folderListeners.itemAdded(item, folder);
        if (item instanceof Feed) {
            Feed feed = (Feed) item;
            // For example, a feed added with 5 articles sends countNotifier its list of 5
            // articles, while a feed with a count of 0 sends nothing to countNotifier.
            if (feed.getCount() > 0) {
                // PageInfo is passed to the item's visit and gathers the articles returned by
                // getItems.
                PageInfo info = new PageInfo();
                item.visit(info);
                final List<Article> articles = info.getItems();
                this.countNotifier.notifyAdded(feed, articles);
            }
        }
    }

    void notifyFolderAdding(Folder folder, Folder parent) {
        this.folderListeners.folderAdding(folder, parent);
    }

    void notifyFolderRemoving(Folder folder, Folder parent) {
        this.folderListeners.folderRemoving(folder, parent);
    }

    void notifyFolderAdded(Folder folder, Folder parent) {
        this.folderListeners.folderAdded(folder, parent);
    }

    void notifyFolderRemoved(Folder folder, Folder parent) {
        this.folderListeners.folderRemoved(folder, parent);
    }

    void notifyItemMoved(Item item, Folder folder) {
        this.folderListeners.itemMoved(item, folder);
    }

    void notifyItemDetached(Item item, Folder folder) {
        this.folderListeners.itemDetached(item, folder);
    }

    void fireItemsRemoved(Feed feed, Collection<Article> articles) {
        // Collection listeners hear of the removal before the count listeners do.
        this.feedCollectionListeners.fireRemoved(feed, articles);
        this.countNotifier.notifyRemoved(feed, articles);
    }

    void notifyNewArticles(FeedWriter feedWriter, Collection<Article> articles) {
        this.feedUpdateNotifier.notifyNewArticles(feedWriter, articles);
    }

    void feedUpdated(FeedWriter feedWriter) {
        this.feedUpdateNotifier.feedUpdated(feedWriter);
    }

    void notifyArticles(FeedWriter feedWriter, Collection<Article> articles, boolean init) {
        this.feedUpdateNotifier.notifyArticles(feedWriter, articles, init);
    }

    void fireItemsAdded(Feed feed, Collection<Article> articles) {
        this.feedCollectionListeners.fireAdded(feed, articles);
        // Additions are sent to countNotifier through notifyChanged, whereas notifyItemsChanged
        // and notifyItemAdded use notifyAdded.
        this.countNotifier.notifyChanged(feed, articles);
    }

    void notifyFeedRemoved(Feed feed) {
        this.feedSinks.fireFeedRemoved(feed);
    }

    void notifyItemsChanged(Feed feed, Collection<Article> added) {
        // Sinks are always notified, even for an empty collection; count listeners are told only
        // when at least one article was added.
        this.feedSinks.fireItemsChanged(feed, added);
        if (!added.isEmpty()) {
            this.countNotifier.notifyAdded(feed, added);
        }
    }

    void notifyFeedSourceChanged(Feed feed, String newURL) {
        this.feedSinks.fireSourceChanged(feed, newURL);
    }

    /**
     * List.remove drops only the first equal entry, and a feed that is not in the list leaves it
     * unchanged.
     */
    private void removeFeed(Feed feed) {
        this.lock.writeLock().lock();
        try {
            this.feeds.remove(feed);
        }
        finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * An inner class, so it can reach the manager's private list methods and its notify methods;
     * the Feeder is the FolderSettings registered on the root folder and on every reached
     * subfolder.
     */
    private class Feeder implements FolderSettings {
        private final FeedCollectionListener feedCollectionListener;
        private final FeedSink sink;
        private final PropertyChangeListener propertyListener;
        private final FeedUpdateListener updateListener;
        private final ListenerSet folderPropertyListeners;

        public Feeder(FeedCollectionListener feedCollectionListener, FeedSink sink,
                      PropertyChangeListener listener, ListenerSet folderPropertyListeners, FeedUpdateListener updateListener) {
            this.feedCollectionListener = feedCollectionListener;
            this.sink = sink;
            this.propertyListener = listener;
            this.folderPropertyListeners = folderPropertyListeners;
            this.updateListener = updateListener;
        }

        @Override
        public void itemRemoved(Item item, Folder folder) {
            LOG.debug("Starting feedRemoved()");

            // An item that is both a Feed and a FeedWriter takes only the Feed branch, so its
            // update listener is neither removed here nor added in itemAdded.
            if (item instanceof Feed) {
                Feed feed = (Feed) item;
                feed.removeCollectionListener(this.feedCollectionListener);
                feed.removeSink(this.sink);
                removeFeed(feed);

            } else if (item instanceof FeedWriter) {
                ((FeedWriter) item).removeListener(this.updateListener);
            }
            // Applies to every kind of item, since itemAdded attaches the property listener to all
            // of them.
            item.removePropertyListener(this.propertyListener);
            notifyItemRemoved(item, folder);
            LOG.debug("Ending feedRemoved()");
        }

        @Override
        public void itemAdded(Item item, Folder folder) {
            if (item instanceof Feed) {
                Feed feed = (Feed) item;
                feed.addCollectionListener(this.feedCollectionListener);
                feed.addSink(this.sink);
                addFeed(feed);
            } else if (item instanceof FeedWriter) {
                FeedWriter writer = (FeedWriter) item;
                writer.addListener(this.updateListener);
            }
            item.addPropertyListener(this.propertyListener);
            notifyItemAdded(item, folder);
        }

        @Override
        public void folderAdding(Folder folder, Folder parent) {
            // Nested folders are registered through the Collector, which passes this same Feeder
            // to each visitGroup.
            folder.addSettings(this);
            folder.addPropertyListener(folderPropertyListeners);
            // hook up the feeds and subfolders already inside the added folder
            Collector collector = new Collector(this, feedCollectionListener, sink, propertyListener, folderPropertyListeners, updateListener);
            folder.visit(collector);
            // Contained feeds join the list through one addAll, and no itemAdded event is sent for
            // them one by one.
            addFeeds(collector.getFeeds());
            notifyFolderAdding(folder, parent);
        }

        @Override
        public void folderRemoving(Folder folder, Folder parent) {
            folder.removeSettings(this);
            folder.removePropertyListener(folderPropertyListeners);
            // unhook the feeds and subfolders inside the removed folder
            for (Item item : folder.getItems()) {
                if (item instanceof Folder) {
                    folderRemoving((Folder) item, folder);
                } else {
                    itemRemoved(item, folder);
                }
            }
            notifyFolderRemoving(folder, parent);
        }

        @Override
        public void folderAdded(Folder folder, Folder parent) {
            notifyFolderAdded(folder, parent);
        }

        @Override
        public void folderRemoved(Folder folder, Folder parent) {
            notifyFolderRemoved(folder, parent);
        }

        @Override
        public void itemDetached(Item item, Folder folder) {
            notifyItemDetached(item, folder);
        }

        @Override
        public void itemMoved(Item item, Folder folder) {
            notifyItemMoved(item, folder);
        }
    }

    /**
     * Static, so every collaborator comes in through the constructor; a visit attaches them to
     * each feed, configurable feed and folder it reaches and records feeds and folders in visit
     * order.
     */
    private static class Collector implements ResultListener {
        private final List<Feed> feeds = new ArrayList<Feed>();
        private final FolderSettings folderSettings;
        private List<Folder> folders = new ArrayList<Folder>();
        private FeedCollectionListener feedCollectionListener;
        private FeedSink sink;
        private final PropertyChangeListener propertyListener;
        private final FeedUpdateListener updateListener;
        private final ListenerSet folderPropertyListeners;

        public Collector(
                FolderSettings folderSettings,
                FeedCollectionListener feedCollectionListener,
                FeedSink sink,
                PropertyChangeListener propertyListener,
                ListenerSet folderPropertyListeners, final FeedUpdateListener updateListener) {
            this.folderSettings = folderSettings;
            this.feedCollectionListener = feedCollectionListener;
            this.sink = sink;
            this.propertyListener = propertyListener;
            this.folderPropertyListeners = folderPropertyListeners;
            this.updateListener = updateListener;
        }

        @Override
        public void visitConfigurableFeed(ConfigurableFeed item) {
            item.addPropertyListener(this.propertyListener);
            if (item instanceof FeedWriter) {
                ((FeedWriter) item).addListener(this.updateListener);
            }
        }

        @Override
        public void visitGroup(Folder folder) {
            folder.addSettings(this.folderSettings);
            folder.addPropertyListener(this.folderPropertyListeners);
            this.folders.add(folder);
            folder.visit(this);
        }

        @Override
        public void visitFeed(Feed feed) {
            feed.addCollectionListener(this.feedCollectionListener);
            feed.addSink(this.sink);
            feed.addPropertyListener(this.propertyListener);
            this.feeds.add(feed);
        }

        /**
         * Parent and title notifications are ignored; the Collector does not use them.
         */
        @Override
        public void setParent(Folder folder) {

        }

        /**
         * Returns its own list rather than a copy, which the manager's constructor relies on.
         */
        List<Feed> getFeeds() {
            return this.feeds;
        }

        List<Folder> getFolders() {
            return this.folders;
        }

        @Override
        public void setTitle(String title) {

        }
    }

    /**
     * Registered on feeds as their FeedSink; it forwards source changes, added items and feed
     * removal to the manager.
     */
    private class ItemCallback implements FeedSink {
        @Override
        public void onSourceChanged(Feed feed, String newURL) {
            notifyFeedSourceChanged(feed, newURL);
        }

        @Override
        public void onItemsAdded(Feed feed, Collection<Article> added) {
            notifyItemsChanged(feed, added);
        }

        @Override
        public void onFeedRemoved(Feed feed) {
            notifyFeedRemoved(feed);
        }
    }

    /**
     * Registered as each feed's collection listener; it turns additions and removals into
     * collection events and count events.
     */
    private class FeedCallback implements FeedCollectionListener {
        @Override
        public void onItemsRemoved(Feed feed, Collection<Article> removed) {
            fireItemsRemoved(feed, removed);
        }

        @Override
        public void onItemsAdded(Feed feed, Collection<Article> added) {
            fireItemsAdded(feed, added);
        }
    }

    /**
     * Relays property events to every registered listener, and is itself the listener attached to
     * feeds and folders.
     */
    private static class ListenerSet implements PropertyChangeListener {
        private final Collection<PropertyChangeListener> listeners;

        public ListenerSet() {
            // Copy-on-write iteration works on a snapshot, so adding or removing a listener during
            // propertyChange neither affects the event in progress nor throws
            // ConcurrentModificationException.
            this.listeners = new CopyOnWriteArrayList<PropertyChangeListener>();
        }

        public void addListener(PropertyChangeListener listener) {
            if (null == listener) {
                throw new IllegalArgumentException("listener cannot be null!");
            }
            // Duplicates are kept; a listener added twice receives each event twice.
            this.listeners.add(listener);
        }

        public void removeListener(PropertyChangeListener listener) {
            if (null == listener) {
                throw new IllegalArgumentException("listener cannot be null!");
            }
            // Removes one occurrence, so a listener added twice needs two removals.
            this.listeners.remove(listener);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            for (PropertyChangeListener listener : this.listeners) {
                listener.propertyChange(evt);
            }
        }

        public void clear() {
            this.listeners.clear();
        }
    }

    /**
     * Attached to FeedWriter items as their update listener; it forwards article and update events
     * to feedUpdateNotifier.
     */
    private class FolderCallback implements FeedUpdateListener {

        @Override
        public void onArticles(FeedWriter feed, Collection<Article> articles, boolean init) {
            notifyArticles(feed, articles, init);
        }

        @Override
        public void onNewArticles(FeedWriter feed, Collection<Article> articles) {
            notifyNewArticles(feed, articles);
        }

        @Override
        public void onFeedUpdated(FeedWriter feed) {
            feedUpdated(feed);
        }
    }
}
