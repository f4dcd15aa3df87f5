/*
 * Builds a folder's list of feed writers: callers set id, name, source and the system flag, then
 * call addFeed, which creates either a named system feed or a VirtualFeed whose filter is parsed
 * from the source text. The setter values are not cleared after addFeed, so each feed uses
 * whatever was set last.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.storage.model.FeedBuilder;
import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.FeedAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class FeedListBuilder implements FeedBuilder {
	private String source;
	private String name;
	private boolean system;
	private Long id;
	private final Folder parent;
	private final Collection<FeedWriter> feeds = new ArrayList<FeedWriter>();
	private final DaoFactory context;



	public FeedListBuilder(Folder container, DaoFactory context) {
		this.parent = container;
		this.context = context;
	}

	public void addFeed() throws DaoException {
		FeedWriter feed = null;

		if (system) {
			// Any name other than those SystemFeedFactory knows makes it throw
			// IllegalArgumentException.
			feed = SystemFeedFactory.getInstance().createFeed(id, name, parent, context);
		} else {
			ArticleFilter<Article> doc = null;

			try {
				doc = FeedAttributes.getInstance().parseFilter(source);
			} catch (IOException e) {
				// Wrapped unchecked because addFeed declares only DaoException.
				throw new RuntimeException(e.getMessage(), e);
			}

			feed = new VirtualFeed(id, name, doc, parent, context);
		}

		feeds.add(feed);
	}

	public Collection<FeedWriter> getFeeds() {
		// Appends the folder's built-in feeds on every call, so calling getFeeds twice adds them
		// twice.
		loadSystemFeeds();
		return feeds;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private void loadSystemFeeds() {
		FeedWriter[] systemFeeds = SystemFeedFactory.getInstance().getFeeds(parent);

		for (int i = 0; i < systemFeeds.length; i++) {
			FeedWriter feed = systemFeeds[i];
			feeds.add(feed);
		}
	}

}
