/*
 * Drives the Preferences window of the running application to check its settings pages. The tests
 * cover autostart, language, image pack, start minimised and system tray, and the freeware limits.
 * They also check that the HTTP and FTP proxy pages route feed fetching through a second feed
 * server and stop doing so once they are turned off. A last test finds an image pack from a jar on
 * the class path. setUp points the data folder and user.home at the temporary folder; tearDown
 * restores the saved locale, user.home and proxy selector, and clears the proxy properties.
 */
package com.teldarex.agilerss.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.images.ImagePackScanner;
import com.teldarex.agilerss.images.ImagePacks;
import com.teldarex.core.DateUtils;
import com.teldarex.core.scan.JarScanner;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemTray;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	/**
	 * The locale, home folder and proxy selector are saved when the test object is created, so
	 * tearDown can put them back after a test changes them.
	 */
	private final Locale locale = Locale.getDefault();
	private final String home = System.getProperty("user.home");
	private final ProxySelector proxies = ProxySelector.getDefault();
	private BootContext application;

	@Before
	public void setUp() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		// The autostart file is written under user.home, so redirecting it keeps that file inside
		// the temporary folder.
		System.setProperty("user.home", data.newFolder("home").getPath());
	}

	@After
	public void tearDown() {
		if (null != application) {
			application.exit();
			// Putting the default image pack back keeps a pack chosen in one test out of the next.
			ImagePacks.select("default");
		}
		System.setProperty("user.home", home);
		ProxySelector.setDefault(proxies);
		Locale.setDefault(locale);
		// These system properties are set by the proxy pages and would otherwise leak into later
		// tests.
		for (String key : new String[] { "useHttpProxy", "http.proxyHost", "http.proxyPort", "useFtpProxy",
				"ftp.proxyHost", "ftp.proxyPort" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void thePagesApplyTheirValuesAndDefaultsRestoresThem() throws Exception {
		launch(commercial());
		final Container general = page("General");
		click(general, "Run when I log in");
		choose(general, new Locale("ro").getDisplayName(new Locale("ro")));
		click(general, "Apply");
		// page() selects the tree row again on each call, so calling it twice returns the same
		// Image pack page.
		choose(page("Image pack"), "new");
		click(page("Image pack"), "Apply");
		File autostart = new File(System.getProperty("user.home"), ".config/autostart/agilerssAgileRSS.desktop");
		assertTrue(new String(Files.readAllBytes(autostart.toPath())).contains("Type=Application\n"));
		application.exit();

		// The settings are read again after exit, so startMinimized and systemTray are added on
		// top of what the first run saved.
		PropertiesSettingsStore stored = settings();
		stored.setSetting("startMinimized", "1");
		stored.setSetting("systemTray", "1");
		stored.save();
		launch(TestSupport.freeware());
		Date now = new Date();
		// The ro language chosen before the restart sets the date format to dd.MM.yyyy HH:mm.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(now), DateUtils.formatDate(now));
		assertEquals("ro", Locale.getDefault().getLanguage());
		assertTrue(((ImageIcon) ResourceLocator.getIcon("info")).getDescription().endsWith("/icons/new/info.png"));
		final Container restarted = page("General");
		final Container proxy = page("HTTP proxy");
		TestSupport.onEdt(new Runnable() {
			public void run() {
				assertTrue((application.getMainFrame().getExtendedState() & Frame.ICONIFIED) != 0);
				assertEquals(SystemTray.isSupported(), find(restarted, AbstractButton.class, "Show in the system tray")
						.isSelected());
				// Under the freeware gate the language box is disabled but the proxy checkbox
				// stays enabled.
				assertFalse("not freeware", find(restarted, JComboBox.class, null).isEnabled());
				assertTrue("freeware", find(proxy, AbstractButton.class, "Use an HTTP proxy").isEnabled());
			}
		});
		click(restarted, "Defaults");
		click(restarted, "Apply");
		// Defaults followed by Apply must remove the autostart file and set the language back to
		// default.
		assertFalse(autostart.exists());
		assertEquals("default", application.getSettingsStore().getSetting("language", null));
		TestSupport.onEdt(new Runnable() {
			public void run() {
				application.getModuleView().close();
			}
		});
	}

	@Test
	public void theProxyPagesRouteFeedFetchingThroughTheProxy() throws Exception {
		FeedServer server = new FeedServer();
		FeedServer proxy = new FeedServer();
		try {
			launch(commercial());
			proxy.serve("/rss.xml", "/feeds/rss.xml");
			for (final String name : new String[] { "HTTP", "FTP" }) {
				final Container page = page(name + " proxy");
				TestSupport.onEdt(new Runnable() {
					public void run() {
						TestSupport.click(page, "Use an " + name + " proxy");
						List<JTextField> fields = TestSupport.findAll(page, JTextField.class);
						fields.get(0).setText("127.0.0.1");
						// A port with a leading x is not a number; the stored port is then
						// expected to be 8080. The real port is entered straight after.
						fields.get(1).setText("x" + proxy.getPort());
						TestSupport.click(page, "Apply");
						assertEquals("8080", application.getSettingsStore().getSetting(name.toLowerCase() + ".proxyPort",
								null));
						fields.get(1).setText("" + proxy.getPort());
						TestSupport.click(page, "Apply");
					}
				});
			}
			// The FTP page has to set the ftp.proxyHost system property as well.
			assertEquals("127.0.0.1", System.getProperty("ftp.proxyHost"));
			String url = server.url("/rss.xml");
			FolderContentsProvider provider = application.getFeedService().getRootFolder().createProvider();
			provider.setTitle("Java");
			provider.addFeed(url, ItemFilter.NONE, false);
			Feed feed = provider.buildFeed();
			assertEquals(2, feed.getArticles().size());
			// The fetch from server has to go through proxy, which records the full URL it was
			// asked for.
			assertTrue(proxy.requests.toString(), proxy.requests.contains(url));

			for (final String name : new String[] { "HTTP", "FTP" }) {
				final Container page = page(name + " proxy");
				TestSupport.onEdt(new Runnable() {
					public void run() {
						// Clicking the checkbox a second time turns the proxy off again.
						TestSupport.click(page, "Use an " + name + " proxy");
						TestSupport.click(page, "Apply");
					}
				});
			}
			proxy.requests.clear();
			provider.setTitle("Java again");
			provider.addFeed(server.serve("/rss.xml", "/feeds/rss.xml"), ItemFilter.NONE, false);
			// Once the proxies are off, the second fetch must not reach the proxy server at all.
			assertEquals("fetched directly once the proxies are off", "[]", proxy.requests.toString());
			assertEquals(null, System.getProperty("http.proxyHost"));
		} finally {
			server.stop();
			proxy.stop();
		}
	}

	@Test
	public void imagePacksInJarsOfTheClassPathAreFound() throws Exception {
		File jar = data.newFile("img_test.jar");
		new JarOutputStream(new FileOutputStream(jar), new Manifest()).close();
		// The jar holds only a manifest, yet its name alone, img_test.jar, is expected to register
		// an image pack called test.
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		ImagePackScanner scanner = new ImagePackScanner();
		JarScanner.scan(loader, scanner);
		scanner.loadImagePacks(loader);
		assertTrue(ImagePacks.isRegistered("test"));
	}

	private void launch(FeatureGate features) throws Exception {
		application = MainApplication.launch(settings(), features);
		TestSupport.onEdt(new Runnable() {
			public void run() {
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), "Edit", "Preferences...").doClick();
			}
		});
	}

	private static FeatureGate commercial() {
		return new FeatureGate(new License("Test", LicenseType.CommercialLicence, ""));
	}

	private PropertiesSettingsStore settings() {
		return new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties"));
	}

	/** Shows the page of the title and returns it */
	private Container page(final String title) throws Exception {
		return TestSupport.read(new Callable<Container>() {
			public Container call() {
				Container content = (Container) application.getModuleView().getComponent();
				JTree tree = find(content, JTree.class, null);
				for (int row = 0; row < tree.getRowCount(); row++) {
					if (title.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
						tree.setSelectionRow(row);
					}
				}
				return (Container) ((Container) ((JSplitPane) content).getRightComponent()).getComponent(0);
			}
		});
	}

	private static void click(final Container page, final String text) throws Exception {
		TestSupport.onEdt(new Runnable() {
			public void run() {
				find(page, AbstractButton.class, text).doClick();
			}
		});
	}

	private static void choose(final Container page, final String label) throws Exception {
		TestSupport.onEdt(new Runnable() {
			public void run() {
				JComboBox<?> box = find(page, JComboBox.class, null);
				for (int i = 0; i < box.getItemCount(); i++) {
					// No break, so when several items match the label the last one is selected; if
					// none match, the box is left unchanged.
					if (label.equals(box.getItemAt(i).toString())) {
						box.setSelectedIndex(i);
					}
				}
			}
		});
	}

	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (T found : TestSupport.findAll(root, type)) {
			// A null text returns the first component of the type; any other text compares the
			// label of an AbstractButton. The text check therefore only suits button types.
			if (null == text || text.equals(((AbstractButton) found).getText())) {
				return found;
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " " + text);
	}
}
