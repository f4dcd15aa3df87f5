/*
 * Checks that the feed model is rebuilt from storage after the application exits and relaunches
 * over the same data directory. It covers folders, feeds, stored articles, read state and
 * duplicates. It also checks that a virtual feed, the "Unread" feed made in each folder and the
 * root's "New articles" list the right articles. Feeds are written through the DAO and added to
 * the in-memory folder by feed(). headlines() and describe() read articles by having them write
 * their fields into a ListHolder. restart() exits, then launches again with the same settings
 * file, which is how stored state is tested.
 */
package com.teldarex.void_.feed;

import static com.teldarex.TestSupport.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.P.O0OO.feed.Feed;
import com.teldarex.P.O0OO.feed.FeedEntryData;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.persistence.dao.DaoFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeedModelTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private BootContext application;

	@Before
	public void setUp() {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		start();
	}

	@After
	public void tearDown() {
		application.exit();
	}

	@Test
	public void foldersFeedsArticlesAndReadStateAreBackAfterRestart() throws Exception {
		Folder news = application.getFeedService().getRootFolder().createFolder("News");
		Feed java = feed(news, "Java", "http://127.0.0.1/java.xml");
		feed(news, "Sport", "http://127.0.0.1/sport.xml").storeArticles(
				Arrays.asList(entry("Match", "http://127.0.0.1/match", "Goal")));
		List<Article> stored = java.storeArticles(Arrays.asList(entry("Java 17", "http://127.0.0.1/j17", "LTS"),
				entry("Java 21", "http://127.0.0.1/j21", "Threads", "jdk")));
		// Storing an article whose link is already stored adds nothing and returns an empty list.
		assertTrue(java.storeArticles(Arrays.asList(entry("Java 17", "http://127.0.0.1/j17", "LTS"))).isEmpty());
		// Only the first stored article, "Java 17", is marked read.
		application.getOntology().markArticleRead(stored.get(0));

		restart();
		Folder root = application.getFeedService().getRootFolder();
		Folder folder = (Folder) find(root, "News");
		// After the relaunch the two feeds come back from storage.
		assertEquals(2, application.getFeedService().getFeeds().size());
		com.teldarex.feed2.Feed reread = (com.teldarex.feed2.Feed) find(folder, "Java");
		// Each string is headline, read flag, description, link and category count: "Java 17" is
		// read with no category, "Java 21" unread with one.
		assertEquals(Arrays.asList("Java 17:true:LTS:http://127.0.0.1/j17:0", "Java 21:false:Threads:http://127.0.0.1/j21:1"),
				describe(reread.getArticles()));
		// One of the two articles is still unread.
		assertEquals(1, reread.getCount());
	}

	@Test
	public void virtualAndSystemFeedsListTheirArticles() throws Exception {
		Folder root = application.getFeedService().getRootFolder();
		Folder news = root.createFolder("News");
		// The virtual feed is stored directly; the assertion below shows its query lists only the
		// article whose headline mentions Java.
		application.getDaoFactory().getFolderDao().insertVirtualFeed(application.getDaoFactory().nextId(),
				news.getId(), "About Java", "article.headline\tjava", false);
		Feed feed = feed(news, "Mixed", "http://127.0.0.1/mixed.xml");
		feed.storeArticles(Arrays.asList(entry("Java news", "http://127.0.0.1/1", "a"),
				entry("Cooking", "http://127.0.0.1/2", "b")));
		// The first article, "Java news", is marked read, so the folder's "Unread" feed lists only
		// "Cooking".
		application.getOntology().markArticleRead(feed.getArticles().iterator().next());
		restart();
		news = (Folder) find(application.getFeedService().getRootFolder(), "News");
		assertEquals(Arrays.asList("Java news"), headlines((ConfigurableFeed) find(news, "About Java")));
		assertEquals(Arrays.asList("Cooking"), headlines((ConfigurableFeed) find(news, "Unread")));
		root = application.getFeedService().getRootFolder();
		// After the relaunch nothing counts as new; an article stored afterwards is listed under
		// the root's "New articles".
		assertTrue(headlines((ConfigurableFeed) find(root, "New articles")).isEmpty());
		feed = (Feed) find(news, "Mixed");
		feed.storeArticles(Arrays.asList(entry("Fresh", "http://127.0.0.1/3", "c")));
		assertEquals(Arrays.asList("Fresh"), headlines((ConfigurableFeed) find(root, "New articles")));
	}

	private void start() {
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
	}

	private void restart() {
		application.exit();
		start();
	}

	private Feed feed(Folder folder, String name, String url) throws Exception {
		DaoFactory dao = application.getDaoFactory();
		Long id = dao.nextId();
		// Only the title and address are filled in; the other details stay empty or null.
		FeedEntryData details = new FeedEntryData(name, url, "", "", null, "", null);
		dao.getFolderDao().insertFeed(id, folder.getId(), name, url, "RSS_ATOM", -1, "", "", 0, details);
		// Built with the same id and values as the stored row, so the in-memory feed and storage
		// describe the same feed.
		Feed feed = new Feed(id, name, url, details, "", -1, "RSS_ATOM", "", 0, folder, ArticleSource.EMPTY_SOURCE, dao);
		folder.add(feed);
		return feed;
	}

	private static Item find(Folder folder, String title) {
		for (Item item : folder.getItems()) {
			if (title.equals(item.getTitle())) {
				return item;
			}
		}
		// Fails the test with the missing title and folder, rather than returning null.
		throw new AssertionError("No " + title + " in " + folder.getTitle());
	}

	private static List<String> headlines(ConfigurableFeed feed) {
		PageInfo page = new PageInfo();
		// The feed adds its articles to the PageInfo it is given, which then lists them.
		feed.visit(page);
		List<String> headlines = new ArrayList<String>();
		for (Article article : page.getItems()) {
			ListHolder holder = new ListHolder();
			article.writeFields(holder);
			headlines.add(holder.getHeadline());
		}
		return headlines;
	}

	private static List<String> describe(Iterable<Article> articles) {
		List<String> result = new ArrayList<String>();
		for (Article article : articles) {
			ListHolder holder = new ListHolder();
			article.writeFields(holder);
			// writeFields gives the headline and read flag; writeTo adds the description, link and
			// categories.
			article.writeTo(holder);
			result.add(holder.getHeadline() + ":" + holder.isRead() + ":" + holder.getDescription() + ":" + holder.getLink()
					+ ":" + holder.getCategories().size());
		}
		return result;
	}
}
