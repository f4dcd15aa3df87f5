/*
 * Drives the feed tree's right-click popup in a launched application that reads one feed from a
 * local feed server. The tests check that each action acts on the item under the pointer, that
 * removal respects locks and confirmation, that feed properties survive a relaunch, and that new
 * folders are stored. setUp gives every test a fresh data directory holding a "News" folder with
 * one subscribed feed. popup() finds a menu entry as a real right click would, and click() fires
 * it on the event thread. stored() reads the folder tree back from storage, apart from the
 * in-memory model.
 */
package com.teldarex.viewer;

import static com.teldarex.TestSupport.onEdt;
import static com.teldarex.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.windows.ItemWindow;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FeedTreeActionsTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;
	private FolderTree tree;
	private Folder root;
	private Folder folder;
	private Feed feed;

	@Before
	public void setUp() throws Exception {
		// Set before launch, so the application keeps its database and files in this test's
		// temporary folder rather than sharing them between runs.
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		server = new FeedServer();
		application = MainApplication.launch(new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")),
				TestSupport.freeware());
		root = application.getFeedService().getRootFolder();
		folder = root.createFolder("News");
		feed = TestSupport.subscribe(folder, "Java", server.serve("/rss.xml", "/feeds/rss.xml"));
		tree = application.getMainFrame().getFeedTree();
	}

	@After
	public void tearDown() {
		application.exit();
		server.stop();
	}

	@Test
	public void eachActionRunsOnTheItemUnderThePopup() throws Exception {
		// The server now answers the same path with a longer document, so the refresh below brings
		// in one more article.
		server.serve("/rss.xml", "/feeds/rss-more.xml");
		click(feed, "Refresh");
		// The wait stops at three or more articles, and the next line requires exactly three, so
		// an article stored twice would still fail the test.
		TestSupport.await("the refreshed feed's new article", () -> feed.getArticles().size() >= 3);
		assertEquals(3, feed.getArticles().size());
		// The popup entry and the Feeds menu entry must share one Action object, not two actions
		// that happen to behave alike.
		assertSame(read(() -> popup(feed, "Refresh").getAction()), read(() -> TestSupport.menuItem(application
				.getMainFrame().getJMenuBar(), "Feeds", "Refresh").getAction()));

		click(feed, "Open folder in window");
		assertEquals(List.of(folder), windows());
		click(feed, "Open top level");
		assertEquals(List.of(folder, root), windows());
		click(feed, "Open in view");
		// "Open in view" does not open a window: it replaces the root shown by the last window
		// with the feed, so the list goes from folder, root to folder, feed.
		assertEquals("in the place of the window opened last", List.of(folder, feed), windows());
		click(feed, "Open in floating window");
		assertEquals(List.of(folder, feed, feed), windows());
		// Each item window shows the refreshed feed's three articles and an article popup. The
		// windows are disposed so they do not linger after the test.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof ItemWindow) {
					assertEquals(3, TestSupport.find(window, FeedViewer.class).getArticles().size());
					assertTrue("the article actions", TestSupport.find(window, javax.swing.JTable.class)
							.getComponentPopupMenu().getComponentCount() > 0);
					window.dispose();
				}
			}
		});

		click(feed, "Mark all read");
		assertEquals(0, feed.getCount());
		for (Article article : feed.getArticles()) {
			assertTrue(article.isRead());
		}
		click(feed, "Close");
		onEdt(() -> assertNull(application.getMainFrame().getReader().getItem()));

		// Selecting the folder first makes the reader show the folder, so removing the feed
		// through its popup is checked apart from the selection.
		onEdt(() -> tree.select(folder));
		// The answer is queued before the click, so the confirmation dialog that removal opens is
		// answered with yes.
		TestSupport.answer(JOptionPane.YES_OPTION);
		click(feed, "Remove...");
		FeedViewer reader = application.getMainFrame().getReader();
		onEdt(() -> {
			// select finds no node for a removed feed, so the selection stays empty.
			tree.select(feed);
			assertNull("gone from the tree", tree.getSelectedItem());
			assertNull("the reader shows nothing", reader.getItem());
			tree.select(root);
		});
		// The reader went from folder to root, so Back must land on the folder and skip the feed,
		// which no longer exists.
		TestSupport.click(application.getMainFrame().getContentPane(), "Back");
		onEdt(() -> assertSame("back passes over the removed feed", folder, reader.getItem()));
		assertFalse(folder.getItems().contains(feed));
		// A fresh folder holds a locked first item besides the subscribed feed, so exactly one
		// item is left in storage once the feed is gone.
		assertEquals("gone from storage", 1, stored("News").getItems().size());
	}

	@Test
	public void lockedFeedsAndTheRootStayAndAFolderGoesOnlyAfterConfirming() throws Exception {
		// The first item of a newly created folder is a locked feed, not the subscribed one.
		Item unread = folder.getItems().get(0);
		assertTrue(((com.teldarex.feed2.ConfigurableFeed) unread).isLocked());
		assertFalse(read(() -> popup(unread, "Remove...").isEnabled()));
		assertFalse(read(() -> popup(root, "Remove...").isEnabled()));
		// With no as the answer the folder stays; the same click answered with yes then removes
		// it.
		TestSupport.answer(JOptionPane.NO_OPTION);
		click(folder, "Remove...");
		assertTrue(root.getItems().contains(folder));
		TestSupport.answer(JOptionPane.YES_OPTION);
		click(folder, "Remove...");
		assertFalse(root.getItems().contains(folder));
		// Removing a folder also drops its feeds from the feed service's list, not just from the
		// tree.
		assertFalse("its feed is no longer refreshed", application.getFeedService().getFeeds().contains(feed));
		assertNull("gone from storage", stored("News"));
	}

	@Test
	public void aFeedsPropertiesAreStoredAndTakeEffect() throws Exception {
		assertFalse("not for folders", read(() -> popup(folder, "Properties...").isEnabled()));
		JMenuItem properties = popup(feed, "Properties...");
		// awaitDialog runs the click and returns the properties dialog it opens, which the next
		// block fills in on the event thread.
		JDialog dialog = TestSupport.awaitDialog(() -> properties.doClick());
		onEdt(() -> {
			TestSupport.click(dialog, "Show in ticker");
			JTextField interval = TestSupport.find(dialog, JTextField.class);
			// A fractional interval is refused and the dialog stays open; only the whole number 1
			// is accepted.
			interval.setText("1.5");
			TestSupport.click(dialog, "OK");
			assertTrue("not a whole number", dialog.isShowing());
			interval.setText("1");
			TestSupport.click(dialog, "OK");
		});
		// Relaunching over the same settings file and data directory reads the feed back from
		// storage, proving the properties were written.
		application.exit();
		application = MainApplication.launch(new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")),
				TestSupport.freeware());
		Feed stored = application.getFeedService().getFeeds().iterator().next();
		assertTrue(stored.getSettings().getBoolean("showInTicker"));
		assertFalse(stored.getSettings().getBoolean("showArticleContentAsPlainText"));
		assertEquals(1, stored.getRefreshInterval());
		server.serve("/rss.xml", "/feeds/rss-more.xml");
		// Refreshes falling due within the next minute are run now, so a feed whose interval of 1
		// falls in that span fetches the longer document.
		application.getOntology().refreshDue(System.currentTimeMillis() + 60000);
		TestSupport.await("the feed fetched on its interval", () -> stored.getArticles().size() >= 3);
		assertEquals("fetched on its interval", 3, stored.getArticles().size());
	}

	@Test
	public void aNewFolderIsMadeInTheSelectedFolderAndKept() throws Exception {
		// The queued answer both confirms the input dialog and supplies "Blogs" as the typed name.
		TestSupport.answer(JOptionPane.OK_OPTION, "Blogs");
		click(folder, "New folder...");
		// The new folder is appended after the folder's existing two items.
		Item blogs = folder.getItems().get(folder.getItems().size() - 1);
		assertEquals("Blogs", blogs.getTitle());
		onEdt(() -> assertTrue("in the tree", tree.select(blogs)));
		// Storage keeps the same order: the locked item, the feed, then the new folder at index 2.
		assertEquals("kept", "Blogs", stored("News").getItems().get(2).getTitle());
	}

	/** The popup's item, after a right click on the item's node */
	private JMenuItem popup(final Item item, final String text) throws Exception {
		// The lambda cannot assign a local variable, so the matching entry is passed out through
		// this list.
		final List<JMenuItem> found = new ArrayList<JMenuItem>();
		onEdt(() -> {
			// The node is selected only to learn its tree path. Clearing the selection again makes
			// the popup act on the item under the point, not on the selection.
			tree.select(item);
			TreePath path = tree.getSelectionPath();
			tree.clearSelection();
			Rectangle row = tree.getPathBounds(path);
			// The press lands one pixel inside the node's row. Handing it to getPopupLocation, as
			// Swing does before showing a component popup, lets the tree pick the item there and
			// set up its entries.
			tree.getPopupLocation(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, row.x + 1, row.y + 1, 1, true));
			for (Component entry : tree.getComponentPopupMenu().getComponents()) {
				if (text.equals(((JMenuItem) entry).getText())) {
					found.add((JMenuItem) entry);
				}
			}
		});
		// The first entry whose text matches; if none matches, get(0) throws and fails the test.
		return found.get(0);
	}

	private void click(Item item, String text) throws Exception {
		final JMenuItem entry = popup(item, text);
		onEdt(() -> entry.doClick());
	}

	/** The items the open item windows show, in the order they opened */
	private List<Item> windows() throws Exception {
		// Window.getWindows lists windows in the order they were created. Windows that are hidden
		// or disposed are skipped.
		return read(() -> {
			List<Item> shown = new ArrayList<Item>();
			for (Window window : Window.getWindows()) {
				if (window instanceof ItemWindow && window.isShowing()) {
					shown.add(TestSupport.find(window, FeedViewer.class).getItem());
				}
			}
			return shown;
		});
	}

	private Folder stored(String name) throws Exception {
		// loadRoot reads the root folder from the database, so this shows what was stored rather
		// than the live tree. It returns null when no top-level folder has the name.
		for (Item item : application.getDaoFactory().getFolderDao().loadRoot("").getItems()) {
			if (name.equals(item.getTitle())) {
				return (Folder) item;
			}
		}
		return null;
	}
}
