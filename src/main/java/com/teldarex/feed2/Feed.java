package com.teldarex.feed2;

import com.teldarex.listener.NameListener;

import java.util.Collection;

/**
 * A feed fetched from its address, holding its articles.
 */
public interface Feed extends ConfigurableFeed, FeedContainer {

	/** Whether the last fetch succeeded */
	boolean isValid();

	String getUrl();

	/** Writes the feed's description */
	void describeName(NameListener listener);

	Collection<Article> getArticles();

	/** Fetches the feed and stores its new articles; a failure is kept as the feed's error */
	void refresh();

	/** The refresh interval in minutes; not positive for none */
	int getRefreshInterval();

	/** Sets the refresh interval in minutes and stores it */
	void setRefreshInterval(int minutes);

	/** Whether the feed's refresh interval has passed since its last refresh */
	boolean isDue(long now);

	/** Removes the articles from the feed and the data folder */
	void removeArticles(Collection<Article> articles) throws FeedException;

	/**
	 * Told of articles added to or removed from this feed.
	 */
	void addCollectionListener(FeedCollectionListener listener);

	void removeCollectionListener(FeedCollectionListener listener);

	/**
	 * Sinks hear of the feed's removal, its new articles and a changed address.
	 */
	void addSink(FeedSink sink);

	void removeSink(FeedSink sink);
}
