/*
 * Tracks a set of feeds, sorting invalid ones into a pending set and accepted-but-inactive ones
 * into an inactive set, and uses an inner name index to detect duplicate names among active
 * accepted feeds. Feeds come in through addFeed, and later changes arrive through the listeners
 * returned by getRemovalListener and getChangeListener. Both paths meet in refreshFeed, which
 * moves a feed between the index and the inactive set. canBuild combines the buildable and ready
 * flags with the emptiness of the inactive set. loadFeeds must run before build so that
 * acceptedFeeds holds a snapshot of the index. Each set and each index map is changed under its
 * own read-write lock.
 */
package com.teldarex.feed;

import com.teldarex.core.Messages;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.feed.listener.FeedChangeListener;
import com.teldarex.feed.listener.FeedRemovalListener;
import com.teldarex.feed2.BuildContext;
import com.teldarex.feed2.BuildException;
import com.teldarex.viewer.paging.PageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class FeedCollection {

    private static final Logger LOGGER = Logger.getLogger(FeedCollection.class);

    /**
     * Supplies the user-facing texts for invalid URLs, duplicate names and the build error dialog
     * title.
     */
    private final Messages bundle = BundleFactory.getBundle("opmlFeedCollectionValidator");

    private final DialogHandler dialogHandler;

    private final NameIndex feedIndex;

    /**
     * Each of the inactive and pending sets has its own lock, taken in write mode by the small
     * helpers below whenever that set is changed.
     */
    private final ReentrantReadWriteLock pendingLock;
    private final ReentrantReadWriteLock inactiveLock;

    /**
     * Holds every feed passed to addFeed in arrival order, and setAllEnabled walks it. Only clear
     * empties it; the removal listener leaves feeds here.
     */
    private final Collection<Feed> allFeeds;

    /**
     * Feeds that failed isValid when added. getDuplicateName falls back to one of these when no
     * name clash exists.
     */
    private final Collection<Feed> pendingFeeds;

    /**
     * Accepted feeds that are not active; while any are present canBuild returns false.
     */
    private final Collection<Feed> inactiveFeeds;

    /**
     * Filled from the name index by loadFeeds and used by build.
     */
    private Collection<Feed> acceptedFeeds;

    /**
     * False only while setAllEnabled runs, so canBuild refuses a build in the middle of a bulk
     * change.
     */
    private boolean buildable;

    /**
     * Recomputed by onFeedAcceptedChanged and setAllEnabled from whether the name index still
     * holds any feed.
     */
    private boolean ready;

    /**
     * Set by cancelBuild; stops the loop in setAllEnabled.
     */
    private volatile boolean interrupted;

    public FeedCollection(final DialogHandler dialogHandler) {
        this.dialogHandler = dialogHandler;

        inactiveFeeds = new HashSet<Feed>();
        pendingFeeds = new HashSet<Feed>();
        acceptedFeeds = new ArrayList<Feed>();
        inactiveLock = new ReentrantReadWriteLock();
        pendingLock = new ReentrantReadWriteLock();

        feedIndex = new NameIndex();

        allFeeds = new ArrayList<Feed>();

        ready = true;
        buildable = true;
    }

    /**
     * Only raises the flag; setAllEnabled checks it between feeds, and build does not read it.
     */
    public void cancelBuild() {
        interrupted = true;
    }

    /**
     * Every feed goes into allFeeds and, if invalid, into the pending set. Only an accepted feed
     * reaches the index or the inactive set, and adding one sets ready back to true.
     */
    public void addFeed(final Feed feed) {
        allFeeds.add(feed);
        addPending(feed);
        if (feed.isAccepted()) {
            ready = true;
            refreshFeed(feed);
        }
    }

    /**
     * Each call returns a new listener. A removed feed leaves only the pending set, not allFeeds,
     * the index or the inactive set.
     */
    public FeedRemovalListener getRemovalListener() {
        return new FeedRemovalListener() {
            @Override
            public void onFeedRemoved(final Feed feed) {
                removePending(feed);
            }
        };
    }

    public FeedChangeListener getChangeListener() {
        return new FeedChangeListener() {
            @Override
            public void onFeedChanged(final Feed feed) {
                FeedCollection.this.onFeedChanged(feed);
            }

            @Override
            public void onFeedAcceptedChanged(final Feed feed) {
                FeedCollection.this.onFeedAcceptedChanged(feed);

            }
        };
    }

    /**
     * After this call the feed is in at most one of the index and the inactive set. An active feed
     * is indexed, which may flag a duplicate name.
     */
    private void refreshFeed(final Feed feed) {
        if (feed.isActive()) {
            feedIndex.index(feed);
            removeInactive(feed);
        } else {
            feedIndex.unindex(feed);
            addInactive(feed);
        }
    }

    private void addInactive(final Feed feed) {
        lockInactiveWrite();
        try {
            if (!inactiveFeeds.contains(feed)) {
                inactiveFeeds.add(feed);
            }
        } finally {
            unlockInactiveWrite();
        }
    }

    private void removeInactive(final Feed feed) {
        lockInactiveWrite();
        try {
            inactiveFeeds.remove(feed);
        } finally {
            unlockInactiveWrite();
        }
    }

    private void removePending(final Feed feed) {
        lockPendingWrite();
        try {
            pendingFeeds.remove(feed);
        } finally {
            unlockPendingWrite();
        }
    }

    /**
     * Only invalid feeds are recorded, each once. The error message, with the feed's URL filled
     * in, is set only on that first insertion.
     */
    private void addPending(final Feed feed) {
        lockPendingWrite();
        try {
            if (!feed.isValid() && !pendingFeeds.contains(feed)) {
                pendingFeeds.add(feed);
                feed.setErrorMessage(bundle.format("dlg.infoPanel.message.invalidUrl", feed.getUrl()));
            }
        } finally {
            unlockPendingWrite();
        }
    }

    /**
     * Called for every member of a name group that has two or more feeds.
     */
    private void showDuplicateError(final Feed feed) {
        final String title = feed.getName();
        final String message = bundle.format("dlg.infoPanel.message.alreadyExistsInTable", title);
        feed.setNameValid(false);
        feed.setErrorMessage(message);
    }

    /**
     * Walks acceptedFeeds as last set by loadFeeds, so feeds indexed afterwards are not built
     * until loadFeeds runs again. The count rises before each build, so the listener sees 1 for
     * the first feed. A failed feed uses up its count without notifying the listener: if the
     * second of three fails, the calls are select(1) and select(3).
     */
    public void build(final BuildContext buildContext, final PageListener buildListener) {
        LOGGER.debug("Start build! " + acceptedFeeds.size() + " accepted feeds were obtained!");
        int i = 0;

        for (final Feed feed : acceptedFeeds) {
            // prepareBuild sits outside the try, so only failures from build reach the catch
            // below.
            feed.prepareBuild(buildContext);

            try {
                ++i;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Building feed " + feed.getName() + "... Count " + i);
                }

                feed.build();

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Feed " + feed.getName() + " built! Notifying build listener ...");
                }
                buildListener.select(i);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Build listener notified!");
                }
            } catch (final BuildException e) {
                final String title = bundle.getString("dlg.errorDialog.errorBuildingAFeed.title");
                final String message = e.getMessage();
                dialogHandler.showError(title, message);
            }

        }
    }

    /**
     * Returns every field to its constructed state. The index is cleared completely here, keys
     * included, unlike clearEntries.
     */
    public void clear() {
        acceptedFeeds.clear();
        inactiveFeeds.clear();
        allFeeds.clear();
        pendingFeeds.clear();
        ready = true;
        buildable = true;
        feedIndex.clear();
    }

    /**
     * Takes a fresh copy of every indexed feed and returns one less than its size: 3 feeds give 2,
     * none gives -1.
     */
    public int loadFeeds() {
        acceptedFeeds = feedIndex.getAllFeeds();
        return acceptedFeeds.size() - 1;
    }

    private void onFeedChanged(final Feed feed) {
        refreshFeed(feed);
    }

    /**
     * Withdrawing acceptance removes the feed from the index and from both sets, so ready stays
     * true only while another indexed feed remains. Accepting it again goes through refreshFeed.
     */
    private void onFeedAcceptedChanged(final Feed feed) {
        ready = true;

        if (!feed.isAccepted()) {
            feedIndex.unindex(feed);
            removeInactive(feed);
            removePending(feed);

            ready = feedIndex.hasFeeds();
        } else {
            refreshFeed(feed);
        }
    }

    /**
     * True only when no bulk change is running, no accepted feed is inactive, and ready is set.
     */
    public boolean canBuild() {
        boolean result = true;

        boolean feedsAreInactive = false;

        lockInactiveRead();
        try {
            feedsAreInactive = 0 != inactiveFeeds.size();
        } finally {
            unlockInactiveRead();
        }

        if (!buildable || feedsAreInactive || !ready) {
            result = false;
        }
        return result;
    }

    /**
     * @param enabled
     */
    public void setAllEnabled(final boolean enabled) {
        // While this runs, canBuild reports false until buildable is restored at the end. Enabling
        // passes each feed through onFeedAcceptedChanged. Disabling only sets the flags in the
        // loop, then wipes the index entries and both sets. Because clearEntries empties
        // nameByFeed, ready ends false after disabling.
        buildable = false;
        interrupted = false;
        ready = true;

        if (!enabled) {
            ready = false;
        }

        // interrupted is checked before each feed, so a cancel stops the loop at the next feed
        // boundary.
        for (final Iterator<Feed> feeds = allFeeds.iterator(); feeds.hasNext() && !interrupted;) {
            final Feed feed = feeds.next();
            feed.setEnabled(enabled, false);

            if (enabled) {
                onFeedAcceptedChanged(feed);
            }

            // A cancel that leaves feeds unvisited keeps ready false, so canBuild refuses a partly
            // enabled collection.
            if (interrupted && feeds.hasNext()) {
                // There're still feeds left to be handled...
                ready = false;
            }
        }

        if (!enabled) {
            // Keeps the name keys with empty lists, which updateNameList refills later.
            feedIndex.clearEntries();

            lockInactiveWrite();
            try {
                inactiveFeeds.clear();
            } finally {
                unlockInactiveWrite();
            }

            lockPendingWrite();
            try {
                pendingFeeds.clear();
            } finally {
                unlockPendingWrite();
            }

            ready = feedIndex.hasFeeds();
        }
        buildable = true;

    }

    /**
     * returns null if no inactive feed has an error.
     */
    public String getInactiveError() {
        // Gives the first non-null error met while iterating the inactive set; HashSet order is
        // unspecified, so which error comes back among several is not fixed.
        String error = null;
        boolean found = false;

        lockInactiveRead();
        try {
            for (final Iterator<Feed> i = inactiveFeeds.iterator(); i.hasNext() && !found;) {
                final String feedError = i.next().getError();
                if (null != feedError) {
                    error = feedError;
                    found = true;
                }
            }
        } finally {
            unlockInactiveRead();
        }
        return error;
    }

    /**
     * Prefers a real name clash. Otherwise it gives the name of one pending feed, and null when
     * there is neither.
     */
    public String getDuplicateName() {
        String name = feedIndex.findDuplicateName();
        if (null == name && !pendingFeeds.isEmpty()) { // pending = invalid
            name = pendingFeeds.iterator().next().getName();
        }
        return name;
    }

    private void lockInactiveRead() {
        inactiveLock.readLock().lock();
    }

    private void unlockInactiveRead() {
        inactiveLock.readLock().unlock();
    }

    private void unlockInactiveWrite() {
        inactiveLock.writeLock().unlock();
    }

    private void lockInactiveWrite() {
        inactiveLock.writeLock().lock();
    }

    private void unlockPendingWrite() {
        pendingLock.writeLock().unlock();
    }

    private void lockPendingWrite() {
        pendingLock.writeLock().lock();
    }

    /**
     * Indexes feeds by name to detect duplicate names.
     */
    private class NameIndex {
        /**
         * Two maps kept in step. nameByFeed records the name each feed was indexed under, and
         * feedsByName groups the feeds sharing a name. A group of two or more is a duplicate.
         */
        private final HashMap<String, List<Feed>> feedsByName;
        private final HashMap<Feed, String> nameByFeed;
        private final ReentrantReadWriteLock byNameLock;
        private final ReentrantReadWriteLock byFeedLock;

        public NameIndex() {
            feedsByName = new HashMap<String, List<Feed>>();
            nameByFeed = new HashMap<Feed, String>();
            byNameLock = new ReentrantReadWriteLock();
            byFeedLock = new ReentrantReadWriteLock();
        }

        /**
         * Removes the feed from the group of its recorded name. If that group shrinks to exactly
         * one, the survivor is marked valid again: with A and B both named "x", unindexing B
         * leaves [A], and A becomes valid. A feed with no recorded name is ignored.
         */
        public void unindex(final Feed feed) {
            String oldName = null;
            lockAllWrite();
            try {
                lockFeedWrite();
                try {
                    oldName = nameByFeed.remove(feed);
                } finally {
                    unlockFeedWrite();
                }

                // This thread already holds the write lock, and ReentrantReadWriteLock allows the
                // same thread to take the read lock as well.
                lockNameRead();
                try {
                    if (null != oldName) {
                        final List<Feed> feedsOfOldName = feedsByName.get(oldName);
                        if (feedsOfOldName.remove(feed)) {
                            if (1 == feedsOfOldName.size()) {
                                // there's only one after removing: no problem anymore
                                feedsOfOldName.get(0).setNameValid(true);
                            }
                        }
                    }
                } finally {
                    unlockNameRead();
                }
            } finally {
                unlockAllWrite();
            }
        }

        /**
         * The name is read from the feed now. Unindexing first makes a renamed feed leave its old
         * group before joining the new one. Re-indexing under the same name removes the feed and
         * adds it back, so duplicates are flagged again.
         */
        public void index(final Feed feed) {
            final String name = feed.getName();

            unindex(feed);
            putName(feed, name);

            indexByName(feed, name);
        }

        private void indexByName(final Feed feed, final String name) {
            if (feedsByName.containsKey(name)) {
                updateNameList(feed, name);
            } else {
                final List<Feed> f = new ArrayList<Feed>();
                f.add(feed);
                lockNameWrite();
                try {
                    feedsByName.put(name, f);
                } finally {
                    unlockNameWrite();
                }
            }
        }

        private String putName(final Feed feed, final String name) {
            String oldName = null;
            lockFeedWrite();
            try {
                if (!nameByFeed.containsKey(feed)) {
                    nameByFeed.put(feed, name);
                } else {
                    oldName = nameByFeed.get(feed);
                    if (!name.equals(oldName)) {
                        nameByFeed.remove(oldName);
                        nameByFeed.put(feed, name);
                    } else {
                        oldName = null;
                    }
                }
            } finally {
                unlockFeedWrite();
            }
            return oldName;
        }

        /**
         * An empty list, as left by clearEntries, just takes the feed with no error. A newcomer
         * joining a one-feed group flags both feeds. In a larger group only the newcomer is
         * flagged, since the others were flagged when the group grew past one.
         */
        private void updateNameList(final Feed feed, final String name) {
            List<Feed> f = new ArrayList<Feed>();
            lockNameRead();
            try {
                f = feedsByName.get(name);
            } finally {
                unlockNameRead();
            }

            if (f.isEmpty()) {
                f.add(feed);
            } else {
                if (!f.contains(feed)) {
                    if (1 == f.size()) {
                        // the single existing feed gets the duplicate error too
                        final Feed invalidFeed = f.get(0);
                        showDuplicateError(invalidFeed);
                    }
                    f.add(feed);
                    showDuplicateError(feed);
                } else {
                    if (1 < f.size()) {
                        showDuplicateError(feed);
                    }
                }
            }
        }

        /**
         * Returns the current getName of the first feed in the first group with more than one
         * member, in HashMap key order, or null if there is none.
         */
        public String findDuplicateName() {
            String result = null;
            boolean found = false;

            lockNameRead();
            try {
                for (final Iterator<String> names = feedsByName.keySet().iterator(); names.hasNext() && !found;) {
                    final String name = names.next();
                    final List<Feed> f = new ArrayList<Feed>();
                    f.addAll(feedsByName.get(name));
                    if (1 < f.size()) {
                        result = f.get(0).getName();
                        found = true;
                    }
                }
            } finally {
                unlockNameRead();
            }

            return result;
        }

        /**
         * Empties each group list but keeps its key, unlike clear.
         */
        public void clearEntries() {
            lockAllWrite();
            try {
                nameByFeed.clear();
                for (final List<Feed> list : feedsByName.values()) {
                    list.clear();
                }
            } finally {
                unlockAllWrite();
            }
        }

        private void unlockNameRead() {
            byNameLock.readLock().unlock();
        }

        private void unlockAllWrite() {
            unlockNameWrite();
            unlockFeedWrite();
        }

        /**
         * Both write locks are held together, always taken name lock first, feed lock second.
         */
        private void lockAllWrite() {
            lockNameWrite();
            lockFeedWrite();
        }

        private void unlockFeedWrite() {
            byFeedLock.writeLock().unlock();
        }

        private void unlockNameWrite() {
            byNameLock.writeLock().unlock();
        }

        private void lockFeedWrite() {
            byFeedLock.writeLock().lock();
        }

        private void lockNameWrite() {
            byNameLock.writeLock().lock();
        }

        /**
         * Takes no locks and removes the name keys as well.
         */
        public void clear() {
            feedsByName.clear();
            nameByFeed.clear();
        }

        private void unlockFeedRead() {
            byFeedLock.readLock().unlock();
        }

        private void lockFeedRead() {
            byFeedLock.readLock().lock();
        }

        /**
         * Returns a copy, so callers can iterate it without holding the index lock.
         */
        public Collection<Feed> getAllFeeds() {
            Collection<Feed> feeds = null;
            lockFeedRead();
            try {
                feeds = new ArrayList<Feed>(nameByFeed.keySet());
            } finally {
                unlockFeedRead();
            }
            return feeds;
        }

        private void lockNameRead() {
            byNameLock.readLock().lock();
        }

        /**
         * Based only on nameByFeed; empty name groups left by clearEntries do not count.
         */
        public boolean hasFeeds() {
            boolean hasFeeds = false;
            lockFeedRead();
            try {
                hasFeeds = !nameByFeed.isEmpty();
            } finally {
                unlockFeedRead();
            }
            return hasFeeds;
        }
    }
}
