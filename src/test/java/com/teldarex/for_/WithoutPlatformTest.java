/*
 * The first test runs RssReaderBooter in its own JVM against a port that takes connections but
 * speaks no JADE, and expects exit status 0 with both the JADE init failure and the dummy factory
 * registration in the output. The second opens the NewsFeedsDialog demo, clicks in its tree,
 * closes it and restores the look and feel that was set before the demo ran.
 */
package com.teldarex.for_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldarex.TestSupport;
import com.teldarex.for_.boot.RssReaderBooter;
import com.teldarex.for_.cache.NewsFeedsDialog;
import com.teldarex.viewer.widgets.ButtonBar;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * What runs without an agent platform: the reader agent's fallback and the
 * news agents dialog's demo.
 */
public class WithoutPlatformTest {

	/** In a program of its own: JADE keeps a platform stopped in this one for a while */
	@Test(timeout = 30000)
	public void theReaderBooterWithoutAPlatformRegistersTheUnavailableFeedsAndEnds() throws Exception {
		// Listens on a free port and closes each connection at once, so the booter finds the port
		// open but gets no platform reply.
		final ServerSocket notJade = new ServerSocket(0);
		// The accept loop ends when notJade is closed in the finally block, since accept then
		// throws.
		new Thread() {
			public void run() {
				try {
					while (true) {
						Socket socket = notJade.accept();
						socket.close();
					}
				} catch (Exception e) {
					// closed
				}
			}
		}.start();
		try {
			Process booter = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"-Djade.portRA=" + notJade.getLocalPort(), "-cp", System.getProperty("java.class.path"),
					RssReaderBooter.class.getName()).redirectErrorStream(true).start();
			// stderr is merged into stdout, and all output is read to the end before waitFor, so
			// the child cannot block on a full pipe.
			String output = new String(booter.getInputStream().readAllBytes(), "UTF-8");
			assertEquals(output, 0, booter.waitFor());
			// The whole output is the assertion message, so a failure shows what the booter
			// printed.
			assertTrue(output, output.contains("[1]Could not init JADE agent") && output.contains("REGISTER DUMMY FACTORY"));
		} finally {
			notJade.close();
		}
	}

	@Test(timeout = 20000)
	public void theDemoOpensTheDialog() throws Exception {
		// Kept so that it can be set back after the demo, whose look and feel would otherwise stay
		// for later tests.
		final LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		// The windows showing before the demo let awaitDialog pick out the new dialog.
		List<Window> before = TestSupport.showing();
		NewsFeedsDialog.main(new String[0]);
		final JDialog dialog = TestSupport.awaitDialog(before, JDialog.class);
		TestSupport.onEdt(new Runnable() {
			public void run() {
				JTree tree = TestSupport.find(dialog, JTree.class);
				// The tree's root is expected to have two children.
				assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
				AbstractButton ok = (AbstractButton) TestSupport.find(dialog, ButtonBar.class).getComponent(0);
				// After "Deselect all", a press on row 1 must check that node, which the enabled
				// OK button shows.
				TestSupport.button(dialog, "Deselect all").doClick();
				Rectangle row = tree.getRowBounds(1);
				press(tree, row.x + 1, row.y + 1);
				assertTrue("the clicked category is checked", ok.isEnabled());
				Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
				// There must be empty space below the last row for the next press to land on no
				// node.
				assertTrue(last.y + last.height + 2 < tree.getHeight());
				// A press 2 pixels below the last row hits no node, and OK must stay enabled.
				press(tree, last.x + 1, last.y + last.height + 2);
				assertTrue("a click on no node checks nothing", ok.isEnabled());
				((AbstractButton) TestSupport.find(dialog, ButtonBar.class).getComponent(1)).doClick();
				try {
					UIManager.setLookAndFeel(lookAndFeel);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				assertTrue(!dialog.isVisible());
			}
		});
	}

	/**
	 * Sends a button-1 press and then a release at the same point straight to the tree; the
	 * release carries no modifier mask because the button is up by then.
	 */
	private static void press(JTree tree, int x, int y) {
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1,
				false, MouseEvent.BUTTON1));
	}
}
