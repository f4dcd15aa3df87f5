/*
 * Checks the About dialog and the platform handlers of a freeware start. Each test launches the
 * application in setUp with its own data folder. The About test reads the text of each tab by
 * walking its components: version, licence agreement, libraries, system and memory, and licensee.
 * The second test checks that the start installs two extra look and feels, and that onAbout and
 * onPreferences each open a dialog. It then checks that onQuit closes the main frame.
 */
package com.teldarex.agilerss.ui2;

import static com.teldarex.TestSupport.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.AppUtils;
import com.teldarex.BootContext;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AboutAndMacTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private BootContext application;
	private int lookAndFeels;

	@Before
	public void setUp() {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		// Counted before the launch so the second test can tell how many look and feels the start
		// added.
		lookAndFeels = UIManager.getInstalledLookAndFeels().length;
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
	}

	@After
	public void tearDown() {
		// The quit test has already closed the frame, so a second exit is skipped.
		if (application.getMainFrame().isDisplayable()) {
			application.exit();
		}
	}

	@Test
	public void aboutShowsVersionLibrariesSystemAndLicence() throws Exception {
		final JDialog dialog = awaitDialog(new Runnable() {
			public void run() {
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), "Help", "About AgileRSS").doClick();
			}
		});
		TestSupport.onEdt(new Runnable() {
			public void run() {
				assertTrue(dialog.getTitle(), dialog.getTitle().contains(AppUtils.getVersion()));
				JTabbedPane tabs = TestSupport.find(dialog, JTabbedPane.class);
				// All five tabs must fit in a single row of tabs.
				assertEquals("tabs in one row", 1, tabs.getTabRunCount());
				assertTrue(text(tabs.getComponentAt(0)).contains("Version " + AppUtils.getVersion()));
				assertTrue(text(tabs.getComponentAt(1)).contains("licence agreement"));
				assertTrue(text(tabs.getComponentAt(2)).contains("ROME 1.19.0"));
				assertTrue(text(tabs.getComponentAt(2)).contains("SLF4J API 2.0.6"));
				assertTrue(text(tabs.getComponentAt(3)).contains(System.getProperty("java.version")));
				Matcher memory = Pattern.compile("Memory: (\\d+) MB used of \\d+ MB, (\\d+) MB free")
						.matcher(text(tabs.getComponentAt(3)));
				assertTrue(memory.find());
				// Used plus free memory may not exceed the JVM's total; for example, 30 MB used
				// and 20 MB free pass only while the total is at least 50 MB.
				assertTrue(memory.group(), Long.parseLong(memory.group(1)) + Long.parseLong(memory.group(2))
						<= Runtime.getRuntime().totalMemory() / (1024 * 1024));
				assertEquals("Licensed to: Test Licence type: Freeware", text(tabs.getComponentAt(4)).trim());
			}
		});
		close(dialog);
	}

	@Test
	public void theStartsMacHandlerRunsAboutPreferencesAndExitAndTheLookAndFeelsAreInstalled() throws Exception {
		assertEquals(lookAndFeels + 2, UIManager.getInstalledLookAndFeels().length);
		close(awaitDialog(new Runnable() {
			public void run() {
				application.onAbout();
			}
		}));
		close(awaitDialog(new Runnable() {
			public void run() {
				application.onPreferences();
			}
		}));
		application.onQuit();
		// Waits for the exit to finish before checking that the main frame is no longer
		// displayable.
		application.awaitExit();
		assertFalse(TestSupport.read(new Callable<Boolean>() {
			public Boolean call() {
				return application.getMainFrame().isDisplayable();
			}
		}));
	}

	private static void close(final JDialog dialog) throws Exception {
		TestSupport.onEdt(new Runnable() {
			public void run() {
				dialog.dispose();
			}
		});
	}

	/**
	 * Collects, depth first, the text of every text component and label, each followed by a space.
	 * Other components add nothing themselves but are searched for children.
	 */
	private static String text(Component component) {
		StringBuilder text = new StringBuilder();
		if (component instanceof JTextComponent) {
			text.append(((JTextComponent) component).getText()).append(' ');
		} else if (component instanceof javax.swing.JLabel) {
			text.append(((javax.swing.JLabel) component).getText()).append(' ');
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				text.append(text(child));
			}
		}
		return text.toString();
	}
}
