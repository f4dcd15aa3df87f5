package com.teldarex.for_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.for_.boot.AgentBooter;
import com.teldarex.for_.boot.AgentLauncher;
import com.teldarex.for_.boot.ManagerBooter;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.viewer.MessageTextArea;
import com.teldarex.viewer.widgets.ButtonBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A platform that ManagerBooter and AgentBooter join, and the reader whose
 * components join it with RssReaderBooter and subscribe from the news agents
 * dialog.
 */
public class ReaderWithAgentsTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private static FeedServer server;
	private static AgentLauncher platform;

	@BeforeClass
	public static void boot() throws Exception {
		server = new FeedServer();
		String port = AllAgentsBooterTest.freePort();
		System.setProperty("jade.port", port);
		// jade.port and jade.portRA get the same port, so whichever property a booter reads leads
		// it to the launched platform.
		System.setProperty("jade.portRA", port);
		platform = new AgentLauncher(new String[] { "-host", "127.0.0.1", "-local-host", "127.0.0.1", "-port", port });
		new ManagerBooter().boot();
		new AgentBooter().boot(new String[] { "javaAgent", "logAgent", "goneAgent" }, new String[] {
				server.serve("/rss.xml", "/feeds/rss.xml"), server.serve("/atom.xml", "/feeds/atom.xml"),
				server.url("/gone.xml") });
	}

	@AfterClass
	public static void stop() {
		platform.stop();
		System.clearProperty("jade.port");
		System.clearProperty("jade.portRA");
		server.stop();
	}

	@Test(timeout = 60000)
	public void theDialogSubscribesToTheFeedsOfTheAgentsAndTheyAreFetchedThroughThem() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		// Set only around the launch and cleared in the finally block, so the property reaches
		// this launch and no later one.
		System.setProperty("startJadeAgents", "true");
		final BootContext application;
		try {
			application = MainApplication.launch(
					new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
		} finally {
			System.clearProperty("startJadeAgents");
		}
		final Folder news = application.getFeedService().getRootFolder().createFolder("News");
		// Waits for all three addresses, the unserved one included, before the dialog is opened.
		AllAgentsBooterTest.awaitServed(server.url("/rss.xml"), server.url("/atom.xml"), server.url("/gone.xml"));
		final JDialog dialog = TestSupport.awaitDialog(new Runnable() {
			public void run() {
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), "Tools", "News agents...").doClick();
			}
		});
		TestSupport.onEdt(new Runnable() {
			public void run() {
				TestSupport.find(dialog, JComboBox.class).setSelectedItem(news);
				ButtonBar buttons = TestSupport.find(dialog, ButtonBar.class);
				((AbstractButton) buttons.getComponent(0)).doClick();
				((AbstractButton) buttons.getComponent(0)).doClick();
				// After the first button has been clicked twice, the dialog must still be open,
				// and its message must start with the check prompt and name gone.xml exactly once,
				// so a repeated click does not add the address again.
				String error = TestSupport.find(dialog, MessageTextArea.class).getText();
				assertTrue(error, dialog.isVisible() && error.contains(server.url("/gone.xml")));
				assertTrue(error, error.startsWith("Check the feeds to subscribe to")
						&& error.indexOf(server.url("/gone.xml")) == error.lastIndexOf(server.url("/gone.xml")));
				((AbstractButton) buttons.getComponent(1)).doClick();
			}
		});
		List<String> subscribed = new ArrayList<String>();
		for (Item item : news.getItems()) {
			if (item instanceof Feed) {
				// The PageInfo visitor picks up the feed's type, expected to be JADE for feeds
				// fetched through the agents.
				PageInfo info = new PageInfo();
				item.visit(info);
				subscribed.add(item.getTitle() + " " + info.getType() + " " + ((Feed) item).getArticles().size());
			}
		}
		Collections.sort(subscribed);
		// javaAgent holds the 2 articles from rss.xml and logAgent the 1 from atom.xml; goneAgent
		// leaves no feed in the folder.
		assertEquals("[javaAgent JADE 2, logAgent JADE 1]", subscribed.toString());
		application.exit();
	}
}
