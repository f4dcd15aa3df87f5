/*
 * Renders feeds and articles in an HtmlViewer placed in a frame of its own over a launched
 * application. It checks the header pane (index 0) and content pane (index 1) for text and links,
 * then plain-text mode and the font actions. A last test covers BoundedRequestQueue. Feeds are
 * written straight to storage through the DAO and mirrored in memory by feed(). Articles come from
 * TestSupport entries, wrapped by article() when enclosures and authors are needed. Since the
 * viewer renders through work posted to the event thread, every check is preceded by settle().
 */
package com.teldarex.viewer.html;

import static com.teldarex.TestSupport.entry;
import static com.teldarex.TestSupport.onEdt;
import static com.teldarex.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.teldarex.BootContext;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.P.O0OO.feed.Feed;
import com.teldarex.P.O0OO.feed.FeedEntryData;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.core.DateUtils;
import com.teldarex.core.swing.BoundedRequestQueue;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Link;
import com.teldarex.feed2.feed.Enclosure;
import com.teldarex.listener.ContentListener;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.FeedInfo;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreviewTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private BootContext application;
	private HtmlViewer viewer;
	private JFrame frame;
	private Folder folder;

	@Before
	public void setUp() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
		folder = application.getFeedService().getRootFolder().createFolder("News");
		onEdt(() -> {
			// The viewer and its frame are built on the event thread, as Swing components must be.
			// The frame gives the panes a real size, so links can be located and clicked.
			viewer = new HtmlViewer(application.getMessages("feedViewerFactory"), application);
			frame = new JFrame();
			frame.add(viewer.getComponent());
			frame.setSize(700, 600);
			frame.setVisible(true);
		});
	}

	@After
	public void tearDown() throws Exception {
		onEdt(() -> frame.dispose());
		application.exit();
	}

	@Test
	public void showsFeedsAndArticleWithEnclosuresAuthorsAndCategories() throws Exception {
		Feed feed = feed("Java", "http://127.0.0.1/java.xml", "");
		viewer.showItem(feed);
		settle();
		// The header shows the feed's stored title, with " News" added by feed(), and its address
		// as a link.
		assertEquals("Feed: Java News Source: http://127.0.0.1/java.xml", text(0));
		assertEquals(Arrays.asList("http://127.0.0.1/java.xml"), links(0));
		assertEquals("All about Java http://127.0.0.1/java.xml Copyright: (c) Ann Published: "
				+ DateUtils.formatTimestamp(Timestamp.valueOf("2026-01-01 10:00:00")), text(1));

		// A feed with a non-empty error gets an "invalid" class in its header, and its content
		// shows only the error text.
		viewer.showItem(feed("Broken", "http://127.0.0.1/broken.xml", "Connection refused"));
		settle();
		assertTrue(read(() -> pane(0).getText()).contains("class=\"invalid\""));
		assertEquals("Connection refused", text(1));

		File picture = data.newFile("picture.png");
		// A real 4 by 4 PNG on disk lets the image enclosure load through a file URL.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
		URL image = picture.toURI().toURL();
		// storeArticles returns the articles it stored, here the single new one.
		viewer.showArticle(feed.storeArticles(Arrays.asList(article("Java 21", "http://127.0.0.1/j21",
				"<p>Virtual <b>threads</b></p>",
				Arrays.<FeedTree> asList(new Enclosure("image/png", 2048, image.toString()),
						new Enclosure("audio/mpeg", 3 * 1024 * 1024 + 1, "http://127.0.0.1/cast/episode.mp3")),
				Arrays.<Link> asList(new FeedInfo("Ann", "http://127.0.0.1/ann", "ann@127.0.0.1"),
						new FeedInfo("Bob", "", "bob@127.0.0.1")),
				"jdk", "loom"))).get(0));
		settle();
		assertEquals("Feed: Java News Article: Java 21 Date: "
				+ DateUtils.formatTimestamp(Timestamp.valueOf("2026-01-02 03:04:05")), text(0));
		assertEquals(Arrays.asList("http://127.0.0.1/java.xml", "http://127.0.0.1/j21"), links(0));
		assertEquals("Virtual threads Read more Categories: jdk | loom Authors: Ann ann@127.0.0.1 Bob bob@127.0.0.1"
				+ " Enclosures: 1. 2. episode.mp3 (3.1MB)", text(1));
		assertEquals(Arrays.asList("http://127.0.0.1/j21", "http://127.0.0.1/ann", "mailto:ann@127.0.0.1",
				"mailto:bob@127.0.0.1", image.toString(), "http://127.0.0.1/cast/episode.mp3"), links(1));
		assertTrue(read(() -> pane(1).getText()).contains("<img src=\"" + image + "\""));
		// Swing's image views look images up in the dictionary kept under the document's
		// imageCache property; the wait ends once the picture is in it.
		Dictionary<?, ?> images = (Dictionary<?, ?>) read(() -> pane(1).getDocument().getProperty("imageCache"));
		TestSupport.await("the picture loaded", () -> null != images.get(image));
		assertNotNull(images.get(image));

		// Where the desktop can browse, a click would open a real browser instead of the error
		// dialog, so the rest of the test is skipped there.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
		JDialog shown = TestSupport.awaitDialog(() -> click(pane(1), "http://127.0.0.1/cast/episode.mp3"));
		onEdt(() -> {
			JOptionPane error = TestSupport.find(shown, JOptionPane.class);
			assertTrue(String.valueOf(error.getMessage()).contains("Could not open http://127.0.0.1/cast/episode.mp3"));
			// Setting a value on the option pane closes its dialog.
			error.setValue(JOptionPane.OK_OPTION);
		});
	}

	@Test
	public void plainTextFeedsShowTheMarkupAndTheFontGrowsAndShrinks() throws Exception {
		Feed feed = feed("Plain", "http://127.0.0.1/plain.xml", "");
		// The setting is read when the article is shown, so it must be set before showArticle.
		feed.getSettings().putBoolean("showArticleContentAsPlainText", true);
		viewer.showArticle(feed.storeArticles(Arrays.asList(entry("Tags", "http://127.0.0.1/t", "a <b>b</b>"))).get(0));
		settle();
		// In plain-text mode the tags appear literally instead of being rendered.
		assertTrue(text(1).startsWith("a <b>b</b> Read more"));

		JEditorPane content = read(() -> pane(1));
		float size = read(() -> content.getFont().getSize2D());
		// Each action changes the size by 2 points and saves it in the user preferences. One
		// increase then two decreases leaves the size 2 below where it began.
		act(content, HtmlViewerKit.INCREASE_FONT);
		assertEquals(size + 2, read(() -> content.getFont().getSize2D()), 0.01);
		assertEquals(size + 2, application.getUserPreferences().getFont().getSize2D(), 0.01);
		act(content, HtmlViewerKit.DECREASE_FONT);
		act(content, HtmlViewerKit.DECREASE_FONT);
		assertEquals(size - 2, read(() -> content.getFont().getSize2D()), 0.01);
	}

	@Test
	public void requestQueueRunsTheNewestOnTheEventThread() throws Exception {
		// A capacity of 2 means only the two newest pending requests are kept.
		BoundedRequestQueue queue = new BoundedRequestQueue(2);
		List<String> ran = new ArrayList<String>();
		onEdt(() -> {
			// All three are queued within one event-thread task, so none can run yet. "a" is
			// dropped as the oldest, and b and c later run on the event thread, each adding
			// "true".
			for (String name : new String[] { "a", "b", "c" }) {
				queue.enqueue(() -> ran.add(name + SwingUtilities.isEventDispatchThread()));
			}
		});
		onEdt(() -> {
			// "d" is queued and cleared within one task, so it never runs.
			queue.enqueue(() -> ran.add("d"));
			queue.clear();
		});
		settle();
		assertEquals(Arrays.asList("btrue", "ctrue"), ran);
	}

	private Feed feed(String name, String url, String error) throws Exception {
		DaoFactory dao = application.getDaoFactory();
		// The row is inserted into storage first, then a matching in-memory Feed is built from the
		// same id and details and added to the folder. Both must agree, since the viewer reads the
		// in-memory one.
		Long id = dao.nextId();
		FeedEntryData details = new FeedEntryData(name + " News", "http://127.0.0.1/", "", "All about " + name, null,
				"(c) Ann", Timestamp.valueOf("2026-01-01 10:00:00"));
		dao.getFolderDao().insertFeed(id, folder.getId(), name, url, "RSS_ATOM", -1, error, "", 0, details);
		Feed feed = new Feed(id, name, url, details, error, -1, "RSS_ATOM", "", 0, folder, ArticleSource.EMPTY_SOURCE, dao);
		folder.add(feed);
		return feed;
	}

	/** An entry of TestSupport with enclosures and authors besides */
	private static Article article(String headline, String link, String description, List<FeedTree> enclosures,
			List<Link> authors, String... categories) {
		// The proxy forwards every call to the plain entry. After writeTo it also passes the
		// enclosures and authors to the same listener, which the plain entry does not supply.
		Article plain = entry(headline, link, description, categories);
		return (Article) Proxy.newProxyInstance(Article.class.getClassLoader(), new Class<?>[] { Article.class },
				(proxy, method, args) -> {
					Object result = method.invoke(plain, args);
					if ("writeTo".equals(method.getName())) {
						((ContentListener) args[0]).setEnclosures(enclosures);
						((ContentListener) args[0]).setAuthors(authors);
					}
					return result;
				});
	}

	private static void settle() throws Exception {
		// Three empty tasks let work the viewer posts, and work that work posts in turn, finish
		// before assertions.
		for (int i = 0; i < 3; i++) {
			onEdt(() -> {
			});
		}
	}

	/** The header (0) or the content (1) pane of the preview */
	private JEditorPane pane(int index) {
		return TestSupport.findAll(viewer.getComponent(), JEditorPane.class).get(index);
	}

	private String text(int index) throws Exception {
		return read(() -> {
			HTMLDocument document = (HTMLDocument) pane(index).getDocument();
			// Non-breaking spaces become spaces and runs of white space collapse to one, so
			// assertions compare single-spaced text.
			return document.getText(0, document.getLength()).replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
		});
	}

	private List<String> links(int index) throws Exception {
		return read(() -> {
			List<String> links = new ArrayList<String>();
			// Anchors are walked in document order and each address is kept once, at its first
			// place.
			HTMLDocument.Iterator link = ((HTMLDocument) pane(index).getDocument()).getIterator(HTML.Tag.A);
			for (; link.isValid(); link.next()) {
				String href = (String) link.getAttributes().getAttribute(HTML.Attribute.HREF);
				if (!links.contains(href)) {
					links.add(href);
				}
			}
			return links;
		});
	}

	private static void act(JEditorPane pane, String action) throws Exception {
		// The action is taken from the pane's action map and run with an event from the pane, as a
		// key binding would run it.
		onEdt(() -> pane.getActionMap().get(action).actionPerformed(new ActionEvent(pane, 0, action)));
	}

	/** Clicks the link of the address; on the event thread */
	private static void click(JEditorPane pane, String href) {
		HTMLDocument.Iterator link = ((HTMLDocument) pane.getDocument()).getIterator(HTML.Tag.A);
		// The anchor iterator advances to the first link with this address.
		while (!href.equals(link.getAttributes().getAttribute(HTML.Attribute.HREF))) {
			link.next();
		}
		try {
			// The click lands one character into the link, halfway down its line, so the editor's
			// link handling sees a click on it.
			Rectangle at = pane.modelToView2D(link.getStartOffset() + 1).getBounds();
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x,
					at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
		} catch (javax.swing.text.BadLocationException e) {
			throw new AssertionError(e);
		}
	}
}
