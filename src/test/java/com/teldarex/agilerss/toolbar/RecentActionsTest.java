/*
 * Checks the toolbar's list of recent actions through the real menu bar and toolbar. Four actions
 * are added to a "test" menu and each is run by a mouse press. Every run is recorded in runs, and
 * shown() reads the toolbar's actions. The settings page then lowers the limit, and the first
 * button's popup removes one entry and then clears them all. Every Swing step goes through onEdt,
 * so it runs on the event thread.
 */
package com.teldarex.agilerss.toolbar;

import static com.teldarex.TestSupport.menuItem;
import static com.teldarex.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;

import com.teldarex.BootContext;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecentActionsTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private BootContext application;
	/**
	 * Records the order in which the actions really ran, apart from the order the toolbar shows
	 * them.
	 */
	private final List<String> runs = new ArrayList<String>();

	@After
	public void tearDown() {
		application.exit();
	}

	@Test(timeout = 60000)
	public void theMenusLastActionsShowMostRecentFirstUpToTheCountOfThePage() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		PropertiesSettingsStore settings = new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"));
		// Limits the toolbar to 3 recent actions for the first part of the test.
		settings.setSetting("nrItems", "3");
		application = MainApplication.launch(settings, new FeatureGate(new License("Test",
				LicenseType.CommercialLicence, "")));
		for (final String name : new String[] { "One", "Two", "Three", "Four" }) {
			onEdt(new Runnable() {
				public void run() {
					// Each action is added and then run at once, so the toolbar fills in the order
					// One, Two, Three, Four.
					application.getMenuSite().addMenuItem(RecentActionsTest.this, new String[] { "test" },
							new AbstractAction(name) {
								private static final long serialVersionUID = 1L;

								public void actionPerformed(ActionEvent e) {
									runs.add(name);
								}
							});
				}
			});
			run(name);
		}
		assertEquals(Arrays.asList("One", "Two", "Three", "Four"), runs);
		// With a limit of 3 the newest comes first and the oldest, One, drops off: Four, Three,
		// Two.
		assertEquals(Arrays.asList("Four", "Three", "Two"), shown());
		// Running an action already in the list moves it to the front rather than adding it twice.
		run("Two");
		assertEquals("the last one moves to the front", Arrays.asList("Two", "Four", "Three"), shown());

		onEdt(new Runnable() {
			public void run() {
				Container page = TestSupport.page(application, "Toolbar");
				// Lowering the limit to 2 cuts the list from Two, Four, Three down to Two, Four as
				// soon as the page is applied.
				TestSupport.find(page, JTextField.class).setText("2");
				TestSupport.click(page, "Apply");
				application.getModuleView().close();
			}
		});
		assertEquals(Arrays.asList("Two", "Four"), shown());
		// The popup is opened on the first button, Two, so removing the selected action leaves
		// only Four.
		popup("Remove Selected Action");
		assertEquals(Arrays.asList("Four"), shown());
		run("One");
		// Clearing empties the list, including One, which was run just before.
		popup("Clear All Actions");
		assertEquals(Arrays.asList(), shown());
	}

	/** Clicks the menu item with the mouse */
	private void run(final String name) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				((JMenu) menuItem(application.getMainFrame().getJMenuBar(), "test")).doClick(0);
			}
		});
		// The menu is opened in a separate pass on the event thread before its item is pressed.
		onEdt(new Runnable() {
			public void run() {
				press(menuItem(application.getMainFrame().getJMenuBar(), "test", name), MouseEvent.BUTTON1);
			}
		});
	}

	/** Runs the item of the popup of the toolbar's first button */
	private void popup(final String item) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				press((Component) toolBar().getComponentAtIndex(0), MouseEvent.BUTTON3);
				// The right-button press opened the popup, so it is the first element of the
				// current menu selection path.
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				TestSupport.click(popup, item);
			}
		});
	}

	/**
	 * Names are read from the toolbar on the event thread and returned once that pass has run.
	 */
	private List<String> shown() throws Exception {
		final List<String> names = new ArrayList<String>();
		onEdt(new Runnable() {
			public void run() {
				for (Action action : toolBar().getActions()) {
					names.add((String) action.getValue(Action.NAME));
				}
			}
		});
		return names;
	}

	private ToolBarController toolBar() {
		return TestSupport.find(application.getMainFrame().getToolbar(), ToolBarController.class);
	}

	private static void press(Component c, int button) {
		boolean popup = MouseEvent.BUTTON3 == button;
		// Only the right button marks the press as a popup trigger, with the matching button-down
		// mask. The release carries no modifiers.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, popup ? InputEvent.BUTTON3_DOWN_MASK
				: InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, popup, button));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, button));
	}
}
