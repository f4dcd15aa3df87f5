/*
 * Drives the Swing interface of the running application to export a folder as OPML and then import
 * the file into another folder. setUp points both the data directory and user.home at the
 * temporary folder, and the test expects the export's bare file name to land there; tearDown
 * restores user.home. UI steps run on the event-dispatch thread through TestSupport, and each
 * dialog is awaited after the menu item that opens it is clicked. Between export and import the
 * file is edited on disk to add an unreachable entry, a duplicate title and an invalid address.
 */
package com.teldarex.feed;

import static com.teldarex.TestSupport.await;
import static com.teldarex.TestSupport.awaitDialog;
import static com.teldarex.TestSupport.find;
import static com.teldarex.TestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teldarex.BootContext;
import com.teldarex.FeedServer;
import com.teldarex.MainApplication;
import com.teldarex.TestSupport;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpmlTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private FeedServer server;
	private BootContext application;
	private String home;

	@Before
	public void setUp() throws Exception {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		// Saved so that tearDown can put the real home back, since system properties outlive the
		// test.
		home = System.getProperty("user.home");
		System.setProperty("user.home", data.getRoot().getPath());
		server = new FeedServer();
		application = MainApplication.launch(
				new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")), TestSupport.freeware());
	}

	@After
	public void tearDown() {
		application.exit();
		server.stop();
		System.setProperty("user.home", home);
	}

	@Test
	public void aFolderIsExportedAndItsFeedsImportedWithTheirChecks() throws Exception {
		Folder news = application.getFeedService().getRootFolder().createFolder("News");
		TestSupport.subscribe(news, "Java", server.serve("/rss.xml", "/feeds/rss.xml"));
		TestSupport.subscribe(news, "Log", server.serve("/atom.xml", "/feeds/atom.xml"));
		// The sub-folder's feed reuses the rss.xml address, so the export holds that address
		// twice, the second time under "Again".
		TestSupport.subscribe(news.createFolder("Sub"), "Again", server.url("/rss.xml"));
		select(news);
		final JDialog export = awaitDialog(menu("File", "Export OPML..."));
		onEdt(new Runnable() {
			public void run() {
				find(export, JTextField.class).setText("news.opml");
			}
		});
		TestSupport.answer(JOptionPane.OK_OPTION);
		onEdt(new Runnable() {
			public void run() {
				AbstractButton ok = TestSupport.button(export, UIManager.getString("OptionPane.okButtonText"));
				ok.doClick();
				// The button is checked in the same event-thread task right after doClick, while
				// the export is still running.
				assertFalse("no second export while this one runs", ok.isEnabled());
			}
		});
		await("the export dialog to close after the export", closed(export));
		File opml = new File(data.getRoot(), "news.opml");
		InputStream in = new FileInputStream(opml);
		List<String> outlines = new ArrayList<String>();
		// Each entry read back is a title and an address; the nested folder's feed is expected
		// after the two direct ones.
		for (String[] feed : OpmlReader.read(in, null)) {
			outlines.add(feed[0] + " " + feed[1]);
		}
		in.close();
		assertEquals("[Java " + server.url("/rss.xml") + ", Log " + server.url("/atom.xml") + ", Again "
				+ server.url("/rss.xml") + "]", outlines.toString());

		// Makes three edits: Log's address now points to the unserved /none.xml, "Again" is
		// renamed to "Java" so two entries share a title, and an outline with a malformed address
		// is added before </body>.
		String text = new String(Files.readAllBytes(opml.toPath()), "UTF-8")
				.replace(server.url("/atom.xml"), server.url("/none.xml")).replace("\"Again\"", "\"Java\"")
				.replace("</body>", "<outline text=\"Bad\" xmlUrl=\"htp:/bad url\"/></body>");
		Files.write(opml.toPath(), text.getBytes("UTF-8"));
		final Folder target = application.getFeedService().getRootFolder().createFolder("Imported");
		select(target);
		final JDialog chooser = awaitDialog(menu("File", "Import OPML..."));
		final File chosen = opml;
		// The chooser is driven inside the runnable so that the test can await the import dialog
		// its approval opens.
		final JDialog imports = awaitDialog(new Runnable() {
			public void run() {
				JFileChooser files = find(chooser, JFileChooser.class);
				files.setSelectedFile(chosen);
				files.approveSelection();
			}
		});
		onEdt(new Runnable() {
			public void run() {
				JTable rows = find(imports, JTable.class);
				// The rows are 0 Java, 1 Log, 2 the renamed Java and 3 Bad; column 3 holds the
				// check message and column 0 the tick box. Log's row shows no message even though
				// its address is now unserved.
				assertEquals("already in the list", "The feed \"Java\" is already in the list.", rows.getValueAt(2, 3));
				assertEquals("", rows.getValueAt(1, 3));
				assertEquals("The address \"htp:/bad url\" is not valid.", rows.getValueAt(3, 3));
				TestSupport.click(imports, "Untick all");
				for (int row = 0; row < rows.getRowCount(); row++) {
					assertEquals("unticked", false, rows.getValueAt(row, 0));
				}
				// After "Tick all" only the Bad row is unticked again, so the rows for both Java
				// entries and for Log are imported.
				TestSupport.click(imports, "Tick all");
				rows.setValueAt(false, 3, 0);
			}
		});
		TestSupport.answer(JOptionPane.OK_OPTION);
		TestSupport.click(imports, UIManager.getString("OptionPane.okButtonText"));
		await("the import dialog to close after the import", closed(imports));
		List<String> subscribed = new ArrayList<String>();
		for (Item item : target.getItems()) {
			if (item instanceof com.teldarex.feed2.Feed) {
				subscribed.add(item.getTitle());
			}
		}
		java.util.Collections.sort(subscribed);
		// The target ends up with the two Java feeds only; Log, though ticked, is not among them,
		// since its address now points to an unserved path.
		assertEquals("[Java, Java]", subscribed.toString());
	}

	/**
	 * Selects the folder in the main frame's feed tree; the expected file contents and target
	 * items show that export reads the selected folder and import adds into it.
	 */
	private void select(final Folder folder) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				application.getMainFrame().getFeedTree().select(folder);
			}
		});
	}

	/** Clicks the menu item of the path, when run */
	private Runnable menu(final String... path) {
		return new Runnable() {
			public void run() {
				TestSupport.menuItem(application.getMainFrame().getJMenuBar(), path).doClick();
			}
		};
	}

	/**
	 * Polled by await: true once the dialog is no longer showing.
	 */
	private static Callable<Boolean> closed(final JDialog dialog) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		};
	}
}
