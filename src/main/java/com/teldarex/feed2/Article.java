package com.teldarex.feed2;

import com.teldarex.listener.ContentListener;
import com.teldarex.listener.ListEditor;

import java.beans.PropertyChangeListener;

/**
 * An article of a feed.
 */
public interface Article {

	boolean isRead();

	/** Whether the article was read, so that it may be marked unread again */
	boolean isFloating();

	Feed getFeed();

	/**
	 * The id is boxed, so callers must allow for null.
	 */
	Long getId();

	boolean markRead() throws ArticleException;

	boolean markUnread() throws ArticleException;

	/** Writes the headline, date, read state, fetch date and feed */
	void writeFields(ListEditor writer);

	/** Writes the description, link, enclosures, authors and categories */
	void writeTo(ContentListener contentListener);

	/**
	 * The enclosures are copied into a document that takes them as addresses.
	 */
	void copyEnclosuresTo(FeedDocument feedDocument);

	void addListener(PropertyChangeListener listener);

	void removeListener(PropertyChangeListener listener);
}
