/*
 * Runs the whole application against a local FeedServer and a temporary data directory to test
 * subscribing, refreshing, failing subscriptions and proxy use. setUp launches the application on
 * that directory and creates a "News" folder, and every subscription goes into that folder through
 * the subscribe helpers. tearDown exits the application before stopping the server. Articles are
 * inspected by copying their fields into a ListHolder.
 */
package com.teldarex.core.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.CountListener;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.feed2.Link;
import com.teldarex.listener.impl.ListHolder;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SubscribeAndRefreshTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;
	private Folder folder;

	@Before
	public void setUp() throws Exception {
		// The favicon check later looks for files under this root's favicons directory, so the
		// data directory must be the temporary root.
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		server = new FeedServer();
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
		folder = application.getFeedService().getRootFolder().createFolder("News");
	}

	@After
	public void tearDown() {
		application.exit();
		server.stop();
	}

	@Test
	public void subscribingStoresTheFeedItsArticlesAndFavicon() throws Exception {
		Feed rss = subscribe("Java", server.serve("/rss.xml", "/feeds/rss.xml"));
		Feed atom = subscribe("Log", server.serve("/atom.xml", "/feeds/atom.xml"));
		assertTrue(application.getFeedService().getFeeds().contains(rss));
		assertTrue(folder.getItems().contains(atom));
		// The file name is built from the id reached through the cast to
		// com.teldarex.P.O0OO.feed.Feed; for id 3 the expected file would be
		// favicons/favicon3.png.
		assertTrue(new File(data.getRoot(), "favicons/favicon" + ((com.teldarex.P.O0OO.feed.Feed) rss).getId()
				+ ".png").isFile());
		// Headlines are listed in the articles' iteration order, so the expected list also fixes
		// the order in which they are stored.
		assertEquals("[Java 17 released, Java 21 released]", headlines(rss.getArticles()).toString());
		ListHolder first = holder(rss.getArticles().iterator().next());
		assertEquals("http://127.0.0.1/java/17", first.getLink());
		assertEquals("The <b>LTS</b> release", first.getDescription());
		FeedTree enclosure = first.getEnclosures().iterator().next();
		assertEquals("audio/mpeg 2048 http://127.0.0.1/java/17.mp3",
				enclosure.getType() + " " + enclosure.getLength() + " " + enclosure.getUrl());
		assertEquals("Releases", first.getCategories().iterator().next().getLabel());
		Link ann = holder(atom.getArticles().iterator().next()).getAuthors().iterator().next();
		assertEquals("Ann ann@log.example http://127.0.0.1/ann", ann.getName() + " " + ann.getEmail() + " " + ann.getUrl());
		assertEquals(false, rss.getSettings().getBoolean("showInTicker"));
	}

	@Test
	public void refreshStoresOnlyTheNewArticleAndTellsTheListeners() throws Exception {
		// With an interval of 5 the feed must not be due at subscription time but must be due 5 *
		// 60000 ms later, which the two refreshDue calls below rely on.
		Feed feed = subscribe("Java", server.serve("/rss.xml", "/feeds/rss.xml"), 5);
		// A blocking queue lets the test take the listener's batches in order, and later wait with
		// a timeout for a batch that must not come.
		final BlockingQueue<Collection<Article>> fetched = new LinkedBlockingQueue<Collection<Article>>();
		application.getFeedService().addCountListener(new CountListener() {
			public void onArticlesFetched(Feed f, Collection<Article> articles) {
				fetched.add(articles);
			}

			public void onArticlesRemoved(Feed f, Collection<Article> articles) {
			}

			public void onFeedChanged(Feed f, Collection<Article> articles) {
			}
		});
		// Swapping the served document before refreshing makes rss-more.xml what the next fetch of
		// /rss.xml returns.
		server.serve("/rss.xml", "/feeds/rss-more.xml");
		long now = System.currentTimeMillis();
		application.getOntology().refreshDue(now);
		// Nothing is due at the subscription time, so no batch reaches the listener.
		assertTrue(fetched.isEmpty());
		application.getOntology().refreshDue(now + 5 * 60000);
		// Five minutes later the feed is due, and only the article that is not already stored is
		// reported: the two known ones are left out and "Java 25 released" is passed on.
		assertEquals("[Java 25 released]", headlines(fetched.poll()).toString());
		// Handling the folder and then the feed again, with the document unchanged, must deliver
		// no further batch; the one-second poll below checks this.
		application.getOntology().handleItem(folder);
		application.getOntology().handle(feed);
		assertEquals(null, fetched.poll(1, TimeUnit.SECONDS));
		// The two first articles plus the one new article make 3 stored articles.
		assertEquals(3, feed.getArticles().size());
		assertTrue(feed.isValid());
	}

	@Test
	public void aFeedThatCannotBeParsedOrFetchedIsReportedAndNotStored() throws Exception {
		// Two kinds of failure: a document that is served but cannot be parsed, and an address the
		// server was never given.
		for (String url : new String[] { server.serve("/broken.xml", "/feeds/broken.xml"), server.url("/none.xml") }) {
			try {
				subscribe("Broken", url);
				fail("A broken feed was subscribed");
			} catch (FeedException e) {
				// The message doubles as the assertion text, so a failure shows what was actually
				// reported.
				assertTrue(e.getMessage(), e.getMessage().contains(url));
			}
		}
		// Neither failing subscription may leave a feed behind in the service.
		assertTrue(application.getFeedService().getFeeds().isEmpty());
	}

	@Test
	public void theProxyTheSettingsNameIsUsed() throws Exception {
		// A second FeedServer stands in as the HTTP proxy: it serves rss.xml itself, while the
		// real server was never given that path.
		FeedServer proxy = new FeedServer();
		try {
			String url = server.url("/rss.xml");
			proxy.serve("/rss.xml", "/feeds/rss.xml");
			application.setProxy(this, "127.0.0.1", proxy.getPort(), Proxy.Type.HTTP);
			assertEquals(2, subscribe("Java", url).getArticles().size());
			// An HTTP proxy receives the absolute target URL, so the proxy's request log must
			// contain the real server's address.
			assertTrue(proxy.requests.toString(), proxy.requests.contains(url));
		} finally {
			proxy.stop();
		}
	}

	/**
	 * -1 is the interval for subscriptions whose refresh timing the test does not check.
	 */
	private Feed subscribe(String name, String url) throws FeedException {
		return subscribe(name, url, -1);
	}

	/**
	 * Sets the title, the interval and one address on a provider made by the "News" folder;
	 * buildFeed then returns the feed or throws FeedException, as the failure test expects.
	 */
	private Feed subscribe(String name, String url, int interval) throws FeedException {
		FolderContentsProvider provider = folder.createProvider();
		provider.setTitle(name);
		provider.setRefreshInterval(interval);
		provider.addFeed(url, ItemFilter.NONE, false);
		return provider.buildFeed();
	}

	/**
	 * Fills a fresh holder through writeFields and then writeTo; the assertions read its headline,
	 * link, description, enclosures, categories and authors.
	 */
	private static ListHolder holder(Article article) {
		ListHolder holder = new ListHolder();
		article.writeFields(holder);
		article.writeTo(holder);
		return holder;
	}

	private static List<String> headlines(Collection<Article> articles) {
		List<String> headlines = new ArrayList<String>();
		for (Article article : articles) {
			headlines.add(holder(article).getHeadline());
		}
		return headlines;
	}
}
