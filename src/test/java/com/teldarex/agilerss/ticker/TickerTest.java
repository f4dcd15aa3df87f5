/*
 * Drives the running application end to end to check the news ticker. A feed server serves one
 * feed file and then a larger one. The test turns the ticker on from the View menu, marks the feed
 * for the ticker and waits for its headline. It clicks the strip to select the feed and its
 * article, then turns the ticker off from the toolbar. It changes colour and speed on the settings
 * page, and restarts with the ticker shown. The ticker field is replaced on each launch, so checks
 * always read the ticker of the latest start.
 */
package com.teldarex.agilerss.ticker;

import static com.teldarex.TestSupport.await;
import static com.teldarex.TestSupport.awaitDialog;
import static com.teldarex.TestSupport.find;
import static com.teldarex.TestSupport.menuItem;
import static com.teldarex.TestSupport.onEdt;
import static com.teldarex.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ticker.model.Content;
import com.teldarex.agilerss.toolbar.RecentActionsTest;
import com.teldarex.agilerss.toolbar.ToolBarController;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Feed;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;
import com.teldarex.viewer.FeedViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TickerTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;
	private Ticker ticker;

	@After
	public void tearDown() {
		// The test sets application to null after its own final exit, so this guard stops a second
		// exit.
		if (null != application) {
			application.exit();
		}
		server.stop();
	}

	@Test(timeout = 60000)
	public void theHeadlinesOfTickerFeedsScrollInTheSettingsOfThePageAndTheMenuTogglesIt() throws Exception {
		// The data folder has to be set before the launch so that the application stores its files
		// in the temporary folder.
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		server = new FeedServer();
		PropertiesSettingsStore settings = new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"));
		settings.setSetting("tickerSpeed", "1");
		launch(settings);
		final Feed feed = TestSupport.subscribe(application.getFeedService().getRootFolder(), "Java",
				server.serve("/rss.xml", "/feeds/rss.xml"));
		// The ticker starts off, because tickerVisible is not yet set in this first launch.
		assertFalse(ticker.isEnabled());
		final AbstractButton item = read(new Callable<AbstractButton>() {
			public AbstractButton call() {
				return menuItem(application.getMainFrame().getJMenuBar(), "View", "News ticker");
			}
		});
		onEdt(new Runnable() {
			public void run() {
				item.doClick();
				assertTrue(ticker.isEnabled() && ticker.getComponent().isShowing());
				// The ticker uses its own bold font, not the font of the article list.
				assertTrue("the font, not the list font", ticker.getComponent().getFont().isBold());
			}
		});

		// Marks the feed for the ticker and serves the larger file. Then the ontology handles the
		// feed again, so the new headline has a reason to appear.
		feed.getSettings().putBoolean("showInTicker", true);
		server.serve("/rss.xml", "/feeds/rss-more.xml");
		application.getOntology().handle(feed);
		await("the new headline in the ticker", new Callable<Boolean>() {
			public Boolean call() {
				return ticker.getCount() > 0;
			}
		});
		onEdt(new Runnable() {
			public void run() {
				assertEquals("Java 25 released", ticker.getItems().get(0).getHeadline());
				JComponent strip = ticker.getComponent();
				// Clicks across the strip every 10 pixels at height 5 until the feed becomes
				// selected. For a strip 400 wide that is at most 40 clicks, at x = 0, 10, ... 390.
				for (int x = 0; x < strip.getWidth() && feed != application.getMainFrame().getFeedTree()
						.getSelectedItem(); x += 10) {
					strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false,
							MouseEvent.BUTTON1));
				}
				assertSame("clicked on screen", feed, application.getMainFrame().getFeedTree().getSelectedItem());
			}
		});
		await("the clicked headline's article selected in the list", new Callable<Boolean>() {
			public Boolean call() {
				FeedViewer viewer = find(application.getMainFrame().getContentPane(), FeedViewer.class);
				Content shown = ticker.getItems().get(0);
				int row = find(viewer, JTable.class).getSelectedRow();
				// The selected table row must hold the very article behind the first ticker item,
				// not just an equal one.
				return row >= 0 && shown.getArticle() == viewer.getArticles().get(row);
			}
		});

		onEdt(new Runnable() {
			public void run() {
				ToolBarController bar = find(application.getMainFrame().getToolbar(), ToolBarController.class);
				for (Component button : bar.getComponents()) {
					// Clicking the toolbar's Ticker button must also clear the View menu item, so
					// the two controls stay in step.
					if ("Ticker".equals(((AbstractButton) button).getText())) {
						((AbstractButton) button).doClick();
					}
				}
				assertFalse(ticker.isEnabled() || item.isSelected());
			}
		});

		// A one-element array carries the page out of the Runnable, which cannot assign a local
		// variable.
		final Container[] pages = new Container[1];
		onEdt(new Runnable() {
			public void run() {
				pages[0] = TestSupport.page(application, "News ticker");
			}
		});
		final Container page = pages[0];
		final JDialog chooser = awaitDialog(new Runnable() {
			public void run() {
				// Index 1 is the background button, going by the order foreground, background,
				// highlight; the check on the background colour below relies on it.
				colours(page).get(1).doClick();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				find(chooser, JColorChooser.class).setColor(Color.ORANGE);
				TestSupport.click(chooser, "OK");
			}
		});
		onEdt(new Runnable() {
			public void run() {
				find(page, JTextField.class).setText("50");
				TestSupport.click(page, "Apply");
				application.getModuleView().close();
				// The new background shows on the live strip right after Apply, without a restart.
				assertEquals(Color.ORANGE, ticker.getComponent().getBackground());
			}
		});
		// The speed typed in the field, 50, replaces the starting tickerSpeed of 1.
		assertEquals(50, ticker.getSettings().getScrollSpeed());

		application.exit();
		// With tickerVisible stored, the next launch must show the ticker at once and fill it with
		// the unread articles.
		settings.setSetting("tickerVisible", "1");
		launch(settings);
		assertTrue("shown at the start", ticker.isEnabled());
		await("the unread articles in the ticker at the start", new Callable<Boolean>() {
			public Boolean call() {
				return ticker.getCount() >= 2;
			}
		});
		application.exit();
		// Cleared so that tearDown does not exit a second time. The ticker reference from this
		// launch stays behind to check that it stopped.
		application = null;
		assertFalse("stopped on exit", ticker.isEnabled());
	}

	private void launch(PropertiesSettingsStore settings) {
		application = MainApplication.launch(settings, new FeatureGate(new License("Test",
				LicenseType.CommercialLicence, "")));
		// Ticker is re-read after every launch; a reference kept from the previous start would
		// point at the stopped one.
		ticker = application.getTicker(null);
	}

	/** The buttons of the colours: the foreground, background and highlight */
	private static List<JButton> colours(Container root) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component child : root.getComponents()) {
			// Colour buttons are told apart by their text, a single space, and nested containers
			// are searched recursively.
			if (child instanceof JButton && " ".equals(((JButton) child).getText())) {
				found.add((JButton) child);
			} else if (child instanceof Container) {
				found.addAll(colours((Container) child));
			}
		}
		return found;
	}
}
