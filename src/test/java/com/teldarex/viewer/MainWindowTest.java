/*
 * Checks the main window's article list and history against one feed of two articles, served
 * locally. It covers filtering and read marking, opening an article in a browser script and by
 * e-mail, downloading an enclosure, removal with confirmation, Back and Forward, and the first
 * layout of the split pane. setUp launches the application, subscribes the feed and selects it, so
 * each test starts with its two articles listed. The Articles menu acts on the rows selected in
 * the viewer. The helpers read viewer state on the event thread through read.
 */
package com.teldarex.viewer;

import static com.teldarex.TestSupport.await;
import static com.teldarex.TestSupport.awaitDialog;
import static com.teldarex.TestSupport.menuItem;
import static com.teldarex.TestSupport.onEdt;
import static com.teldarex.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;
	private SettingsStore settings;
	private Folder folder;
	private Feed feed;
	private FeedViewer viewer;

	@Before
	public void setUp() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		server = new FeedServer();
		// The feed resource names its enclosure at a fixed address. The text is rewritten to the
		// address put returns, so the download test fetches "sound" from this test's own server.
		InputStream rss = getClass().getResourceAsStream("/feeds/rss.xml");
		String feedText = new String(rss.readAllBytes(), StandardCharsets.UTF_8).replace("http://127.0.0.1/java/17.mp3",
				server.put("/17.mp3", "sound"));
		rss.close();
		settings = new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"));
		application = MainApplication.launch(settings, TestSupport.freeware());
		folder = application.getFeedService().getRootFolder().createFolder("News");
		feed = TestSupport.subscribe(folder, "Java", server.put("/rss.xml", feedText));
		// The viewer is looked up once in the main frame's content; later selections in the tree
		// change what this same viewer shows.
		viewer = read(new Callable<FeedViewer>() {
			public FeedViewer call() {
				return TestSupport.find(application.getMainFrame().getContentPane(), FeedViewer.class);
			}
		});
		// Selecting the feed lists its two articles before any test starts.
		select(feed);
	}

	@After
	public void tearDown() {
		application.exit();
		server.stop();
	}

	@Test
	public void theSelectedFeedsArticlesAreListedFilteredAndMarkedRead() throws Exception {
		// With no filter both articles are listed; the text "21" keeps one.
		assertEquals(2, articles().size());
		onEdt(new Runnable() {
			public void run() {
				viewer.setFilterText("21");
			}
		});
		assertEquals(1, articles().size());
		final Article java21 = articles().get(0);
		onEdt(new Runnable() {
			public void run() {
				// The filter is cleared before selecting, so the index is taken from the full list
				// and matches the article looked up.
				viewer.setFilterText("");
				viewer.select(viewer.getArticles().indexOf(java21));
			}
		});
		await("the article read by itself after a second", new Callable<Boolean>() {
			public Boolean call() {
				return java21.isRead();
			}
		});
		// Mark as unread becomes enabled only once the selected article has been marked read.
		await("the read article can be marked unread", new Callable<Boolean>() {
			public Boolean call() {
				return menu("Mark as unread").isEnabled();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// Filtering to "17" hides the selected article, and the preview must stop showing
				// its headline.
				viewer.setFilterText("17");
			}
		});
		await("the hidden article leaves the preview", new Callable<Boolean>() {
			public Boolean call() {
				return !preview().contains("Java 21");
			}
		});
		onEdt(new Runnable() {
			public void run() {
				viewer.setFilterText("");
			}
		});
		onEdt(new Runnable() {
			public void run() {
				// Only the other article is still unread, so the unread filter lists one row.
				viewer.setFilterMode(FilterMode.FILTER_UNREAD);
			}
		});
		assertEquals(1, articles().size());
		onEdt(new Runnable() {
			public void run() {
				viewer.setFilterMode(FilterMode.SHOW_ALL);
				// Both rows are selected, so the menu action applies to both articles at once.
				viewer.select(0, 1);
				menu("Mark as unread").doClick();
			}
		});
		assertFalse(java21.isRead());
		onEdt(new Runnable() {
			public void run() {
				viewer.select(0, 1);
				menu("Mark as read").doClick();
			}
		});
		// With every article read, the feed's count drops to zero.
		assertEquals(0, feed.getCount());
	}

	@Test
	public void articlesOpenInTheBrowserMailAndDownloadTheirEnclosures() throws Exception {
		// The script writes its arguments to opened.txt. Setting systemBrowser to "0" makes the
		// application run browserPath with browserParams instead of the system browser.
		File script = data.newFile("browser.sh");
		File opened = new File(data.getRoot(), "opened.txt");
		Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + opened.getPath() + "\n").getBytes());
		script.setExecutable(true);
		settings.setSetting("systemBrowser", "0");
		settings.setSetting("browserPath", script.getPath());
		settings.setSetting("browserParams", "-new-tab");
		StringWriter log = new StringWriter();
		// The mail action's attempt is logged by the desktop library's logger. Capturing it at
		// INFO lets the test find the mailto address it built.
		Logger mail = Logger.getLogger(org.jdesktop.jdic.desktop.Desktop.class);
		mail.setLevel(org.apache.log4j.Level.INFO);
		mail.addAppender(new WriterAppender(new SimpleLayout(), log));
		onEdt(new Runnable() {
			public void run() {
				viewer.select(0);
				menu("Open in browser").doClick();
				menu("E-mail...").doClick();
			}
		});
		await("the browser to be run", new Callable<Boolean>() {
			public Boolean call() {
				return opened.length() > 0;
			}
		});
		// The script receives the parameters first, then the article's link.
		assertEquals("-new-tab http://127.0.0.1/java/17", new String(Files.readAllBytes(opened.toPath())).trim());
		await("the mail to be sent", new Callable<Boolean>() {
			public Boolean call() {
				// The subject is the first article's headline, percent-encoded, and the body
				// begins with its link.
				return log.toString().contains("mailto:?subject=Java%2017%20released&body=http");
			}
		});

		final File target = data.newFolder("enclosures");
		// "Download enclosures..." is taken from the article table's own popup, not the menu bar.
		// awaitDialog returns the file chooser dialog that the click opens.
		final JDialog dialog = awaitDialog(new Runnable() {
			public void run() {
				for (java.awt.Component item : TestSupport.find(viewer, javax.swing.JTable.class).getComponentPopupMenu()
						.getComponents()) {
					if (item instanceof javax.swing.JMenuItem
							&& "Download enclosures...".equals(((javax.swing.JMenuItem) item).getText())) {
						((javax.swing.JMenuItem) item).doClick();
					}
				}
			}
		});
		onEdt(new Runnable() {
			public void run() {
				JFileChooser chooser = TestSupport.find(dialog, JFileChooser.class);
				// Approving the chooser with the folder makes the download save into it under the
				// file's own name.
				chooser.setSelectedFile(target);
				chooser.approveSelection();
			}
		});
		final File sound = new File(target, "17.mp3");
		await("the enclosure downloaded", new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the file holds the five bytes served.
				return sound.length() == "sound".length();
			}
		});
		assertEquals("sound", new String(Files.readAllBytes(sound.toPath())));
	}

	@Test
	public void removeAsksFirstAndBackAndForwardReturnToTheItemsViewed() throws Exception {
		// No leaves both articles; the second attempt, answered yes, removes both selected rows.
		TestSupport.answer(JOptionPane.NO_OPTION);
		onEdt(new Runnable() {
			public void run() {
				viewer.select(0);
				menu("Remove").doClick();
			}
		});
		assertEquals(2, feed.getArticles().size());
		TestSupport.answer(JOptionPane.YES_OPTION);
		onEdt(new Runnable() {
			public void run() {
				viewer.select(0, 1);
				menu("Remove").doClick();
			}
		});
		assertTrue(feed.getArticles().isEmpty());

		// Selecting the folder after the feed makes the history feed then folder, which Back and
		// Forward then walk.
		select(folder);
		assertTrue("back comes first", read(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.button(application.getMainFrame().getContentPane(), "Back").getX() < TestSupport
						.button(application.getMainFrame().getContentPane(), "Forward").getX();
			}
		}));
		back();
		assertEquals(feed, item());
		forward();
		assertEquals(folder, item());
	}

	@Test
	public void listAndPreviewBothShowAtTheWindowsFirstSize() throws Exception {
		assertTrue(read(new Callable<Boolean>() {
			public Boolean call() {
				// At the window's starting size the preview below the list must be more than 200
				// pixels tall, not squeezed out.
				return TestSupport.find(viewer, javax.swing.JSplitPane.class).getBottomComponent().getHeight() > 200;
			}
		}));
	}

	/** The articles the reader lists, read on the event thread */
	private java.util.List<Article> articles() throws Exception {
		return read(new Callable<java.util.List<Article>>() {
			public java.util.List<Article> call() {
				return viewer.getArticles();
			}
		});
	}

	/** The item the reader shows, read on the event thread */
	private Object item() throws Exception {
		return read(new Callable<Object>() {
			public Object call() {
				return viewer.getItem();
			}
		});
	}

	/** The text of the preview's panes */
	private String preview() {
		// Joins the text of every editor pane in the viewer, so a headline is found in the header
		// or the content.
		StringBuilder text = new StringBuilder();
		for (javax.swing.JEditorPane pane : TestSupport.findAll(viewer, javax.swing.JEditorPane.class)) {
			text.append(pane.getText());
		}
		return text.toString();
	}

	private void select(final Object item) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				application.getMainFrame().getFeedTree().select((com.teldarex.feed2.Item) item);
			}
		});
	}

	private void back() throws Exception {
		TestSupport.click(application.getMainFrame().getContentPane(), "Back");
	}

	private void forward() throws Exception {
		TestSupport.click(application.getMainFrame().getContentPane(), "Forward");
	}

	/**
	 * Entries are taken from the menu bar's Articles menu, which acts on the viewer's selected
	 * rows.
	 */
	private javax.swing.AbstractButton menu(String text) {
		return menuItem(application.getMainFrame().getJMenuBar(), "Articles", text);
	}
}
