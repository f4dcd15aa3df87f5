/*
 * Tests startup and shutdown of the application. Launching shows the main frame, and File then
 * Exit disposes it while keeping settings on disk. Components start in ascending order, then stop
 * and are destroyed in reverse.
 */
package com.teldarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.agilerss.ui.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainApplicationTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private SettingsStore settings;

	@Before
	public void setUp() {
		// Points the data directory at the temporary folder before any launch, so each test starts
		// empty.
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		settings = new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"));
	}

	@Test
	public void startOpensTheMainWindowAndExitEndsIt() throws Exception {
		settings.setSetting("someKey", "kept");
		final BootContext application = MainApplication.launch(settings, TestSupport.freeware());
		TestSupport.onEdt(new Runnable() {
			public void run() {
				assertTrue(application.getMainFrame().isVisible());
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), "File", "Exit").doClick();
			}
		});
		// Waits for the exit off the event thread; the check that follows runs on the event thread
		// again.
		application.awaitExit();
		TestSupport.onEdt(new Runnable() {
			public void run() {
				assertFalse(application.getMainFrame().isDisplayable());
			}
		});
		// A fresh store reading the same file proves the setting reached disk, not just memory.
		assertEquals("kept", new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"))
				.getSetting("someKey", null));
	}

	@Test
	public void componentsStartInOrderAndStopInReverse() throws Exception {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		// The late recorder is listed first, so the expected order can only come from getOrder,
		// with 1 before 5.
		BootContext application = new BootContext(settings, TestSupport.freeware(),
				Arrays.<Component2> asList(new Recorder("late", 5, calls), new Recorder("early", 1, calls)),
				Collections.<InitAction> emptyList());
		application.open();
		application.exit();
		// Every stop comes before any destroy, and both run from order 5 down to 1.
		assertEquals(Arrays.asList("start early", "start late", "stop late", "stop early", "destroy late",
				"destroy early"), calls);
	}

	private static class Recorder implements Component2 {
		private final String name;
		private final int order;
		private final List<String> calls;

		Recorder(String name, int order, List<String> calls) {
			this.name = name;
			this.order = order;
			this.calls = calls;
		}

		public void start(BootContext context) {
			calls.add("start " + name);
		}

		public void stop() {
			calls.add("stop " + name);
		}

		public int getOrder() {
			return order;
		}

		@Override
		public void destroy() {
			calls.add("destroy " + name);
		}
	}
}
