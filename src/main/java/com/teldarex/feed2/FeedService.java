/*
 * Declares the program's feed model: the feed list and root folder, add and remove pairs for each
 * kind of change listener, and dispose to end the service. Folder listeners are FolderSettings,
 * the interface FolderListeners implements to fan changes out, and count listeners are the
 * CountListener callbacks that CountNotifier relays.
 */
package com.teldarex.feed2;

import java.beans.PropertyChangeListener;
import java.util.Collection;

/**
 * The feeds and folders the program shows, and the events of their changes.
 */
public interface FeedService {

	void addFeedCollectionListener(FeedCollectionListener listener);

	void removeFeedCollectionListener(FeedCollectionListener listener);

	void addFolderListener(FolderSettings folderSettings);

	void removeFolderListener(FolderSettings folderSettings);

	void addFeedUpdateListener(FeedUpdateListener listener);

	void removeFeedUpdateListener(FeedUpdateListener listener);

	void addFeedSink(FeedSink sink);

	void removeFeedSink(FeedSink sink);

	void addFeedPropertyListener(PropertyChangeListener listener);

	void removeFeedPropertyListener(PropertyChangeListener listener);

	void addFolderPropertyListener(PropertyChangeListener listener);

	void removeFolderPropertyListener(PropertyChangeListener listener);

	void addCountListener(CountListener listener);

	void removeCountListener(CountListener listener);

	Collection<Feed> getFeeds();

	Folder getRootFolder();

	void dispose();
}
