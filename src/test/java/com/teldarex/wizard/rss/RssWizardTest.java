/*
 * Drives the RSS wizard through the running application's Swing UI. Each test first points the
 * data directory at a temporary folder, serves local feed files from a FeedServer and launches the
 * main application. It then shuts both down afterwards. Dialogs are opened through `awaitDialog`
 * and handled inside `onEdt`, so every click and assertion on Swing components runs on the event
 * dispatch thread. The subscription test injects a message bundle that makes the wizard load its
 * OPML from the local server, and then compares the names of the feeds the feed service holds.
 */
package com.teldarex.wizard.rss;

import static com.teldarex.TestSupport.awaitDialog;
import static com.teldarex.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.Messages;
import com.teldarex.feed2.Feed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RssWizardTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;

	@Before
	public void setUp() throws Exception {
		// Set before launch so the application writes its data under the temporary folder.
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		server = new FeedServer();
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
	}

	@After
	public void tearDown() {
		application.exit();
		server.stop();
	}

	@Test
	public void theWizardSubscribesTheFeedsOfTheTickedCategory() throws Exception {
		// Two categories: "news" holds the Java and Log feeds, and "technology" holds only Broken.
		// Each `serve` call returns the URL under which the server hosts that feed file.
		String opml = "<opml version=\"1.0\"><body><outline text=\"news\">"
				+ "<outline text=\"Java\" type=\"rss\" xmlUrl=\"" + server.serve("/rss.xml", "/feeds/rss.xml") + "\"/>"
				+ "<outline text=\"Log\" type=\"rss\" xmlUrl=\"" + server.serve("/atom.xml", "/feeds/atom.xml") + "\"/>"
				+ "</outline><outline text=\"technology\"><outline text=\"Broken\" type=\"rss\" xmlUrl=\""
				+ server.serve("/broken.xml", "/feeds/broken.xml") + "\"/></outline></body></opml>";
		// The wizard fetches this OPML text from the returned URL.
		final String url = server.put("/sources.opml", opml);
		final Messages bundle = BundleFactory.getBundle("rssWizard");
		// Overrides only defaultOpml.type, set to "remote", and defaultOpml.name, set to the local
		// OPML URL. Every other key and method is delegated to the real rssWizard bundle.
		final Messages messages = new Messages() {
			public String getString(String key) {
				return "defaultOpml.type".equals(key) ? "remote" : "defaultOpml.name".equals(key) ? url
						: bundle.getString(key);
			}

			public String getStringOrDefault(String key, String defaultValue) {
				return bundle.getStringOrDefault(key, defaultValue);
			}

			public String format(String key, Object... args) {
				return bundle.format(key, args);
			}

			public int getInt(String key) {
				return bundle.getInt(key);
			}
		};
		// Builds and shows the wizard from the runnable, then returns the dialog once it appears.
		final JDialog dialog = awaitDialog(new Runnable() {
			public void run() {
				new RssWizard(messages, application.getFeedService(), application.getMainFrame())
						.showDialog(application.getMainFrame());
			}
		});
		onEdt(new Runnable() {
			public void run() {
				TestSupport.click(dialog, "Next >");
				// On the category page, Next stays disabled until a category is ticked.
				assertFalse("Next needs a category", TestSupport.button(dialog, "Next >").isEnabled());
				TestSupport.click(dialog, "News");
				TestSupport.click(dialog, "Next >");
				// After each page change the dialog must be at least its preferred height, so the
				// new page is not cut off.
				assertRoomForThePage(dialog);
				TestSupport.click(dialog, "Next >");
				assertRoomForThePage(dialog);
				TestSupport.click(dialog, "Finish");
				assertFalse(dialog.isShowing());
			}
		});
		List<String> names = new ArrayList<String>();
		for (Feed feed : application.getFeedService().getFeeds()) {
			names.add(feed.getName());
		}
		// Only the two feeds under the ticked category are subscribed, in OPML order, and Broken
		// is left out.
		assertEquals("[Java, Log]", names.toString());
	}

	@Test
	public void theToolsMenuOpensTheWizard() throws Exception {
		final JDialog dialog = awaitDialog(new Runnable() {
			public void run() {
				// The menu item is found by its labels and clicked, so the test covers the real
				// menu path.
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), "Tools", "RSS wizard...").doClick();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				assertEquals("RSS wizard", dialog.getTitle());
				// On the first page Next is enabled without any choice, and Cancel closes the
				// dialog.
				assertTrue(TestSupport.button(dialog, "Next >").isEnabled());
				TestSupport.click(dialog, "Cancel");
				assertFalse(dialog.isShowing());
			}
		});
	}

	private static void assertRoomForThePage(JDialog dialog) {
		// On failure the message shows the actual height next to the preferred height.
		assertTrue(dialog.getHeight() + " < " + dialog.getPreferredSize().height,
				dialog.getHeight() >= dialog.getPreferredSize().height);
	}
}
