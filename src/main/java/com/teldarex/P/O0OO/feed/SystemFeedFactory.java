/*
 * Singleton that makes the built-in virtual feeds. createFeed knows only "newArticles" and throws
 * for any other name. getFeeds gives an UnreadFeed for a folder with no source and an empty array
 * otherwise. SystemFeed reports isSystem as true, refuses rename and reparenting, and takes its
 * display name from a resource bundle.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.BundleFactory;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedContainer;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.feed2.filter.XmlWriter;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.UnreadFeed;

import java.io.IOException;
import java.sql.Timestamp;

public class SystemFeedFactory {
	/**
	 * Zero-length, so one shared instance can be returned for every folder that has a source.
	 */
	private static final FeedWriter[] EMPTY_FEEDS = new FeedWriter[0];
	protected static final SystemFeedFactory INSTANCE = new SystemFeedFactory();
	
	protected SystemFeedFactory(){
		
	}

	public static SystemFeedFactory getInstance() {
		return INSTANCE;
	}

	public FeedWriter createFeed(Long id, String name, Folder parent, DaoFactory context) {
		FeedWriter result = null;

		// A null name throws NullPointerException here.
		if (name.equals("newArticles")) {

			// Captured once when the feed is created, so the filter compares against that moment,
			// not the current time: with a feed made at 10:00, an article acquired at 10:05
			// matches and one acquired at 09:59 does not.
			final Timestamp now = new Timestamp(System.currentTimeMillis());
			
			// One holder is reused across all matches calls; writeFields refills it for each
			// article before the date is read.
			final ListHolder holder = new ListHolder();
			
			ArticleFilter<Article> articleFilter = new ArticleFilter<Article>() {
				@Override
				public boolean matches(Article article) {
					article.writeFields(holder);
					Timestamp acquiredDate = holder.getAcquiredDate();
					// The comparison is strict, so an article acquired at exactly the creation
					// instant does not match.
					if (acquiredDate.after(now)) {
						return true;
					}else{
						return false;
					}
				}
				
				@Override
				public void write(XmlWriter out) throws IOException {
					out.writeText("aquiredDate is today");
				}
			};

			result = new SystemFeed(id, name, articleFilter, parent, context);

		} else {
			throw new IllegalArgumentException("Unknown system virtual feed " + name + "!");
		}

		return result;
	}

	public FeedWriter[] getFeeds(Folder folder) {
		FeedWriter[] result = EMPTY_FEEDS;
		
		/*
		 * The Unread virtual feed is only shown for folders that do not have
		 * an associated source.
		 */
		if (hasNoSource(folder)) {
			result = new FeedWriter[] { new UnreadFeed(folder) };
		}

		return result;
	}

	private boolean hasNoSource(Folder folder) {
		return null==folder.getSource(); 
	}

	private static class SystemFeed extends VirtualFeed {
		/**
		 * Field initializers run after the superclass constructor, so the key is "virtualFeed."
		 * followed by the name VirtualFeed reports.
		 */
		private final String feedName = BundleFactory.getBundle("defaultPersistentVirtualFeed").getString("virtualFeed." + super.getName());

		public SystemFeed(Long id, String name, ArticleFilter<Article> articleFilter, Folder parent, DaoFactory context) {
			super(id, name, articleFilter, parent, context);
		}

		/**
		 * Returns the bundle text instead of the internal name passed to the constructor.
		 */
		@Override
		public String getName() {
			return feedName;
		}

		@Override
		public boolean isSystem() {
			return true;
		}

		/**
		 * @throws IllegalStateException
		 *             Thrown if somebody tries to rename a system feed!
		 */
		@Override
		public void rename(final String newName) throws FeedException {
			throw new IllegalStateException("Cannot rename a system feed!");
		}

		/**
		 * @throws IllegalStateException
		 *             Thrown if somebody tries to change the parent of a system
		 *             feed!
		 */
		@Override
		public void changeParent(FeedContainer newParent) throws FeedException {
			throw new IllegalStateException("Cannot change the parent of a system feed!");
		}
	}
}
