/*
 * Exercises small Swing widgets by themselves, with no application running. It covers the info
 * panel's demo and message area, the filter panel's calls to its FilterHandler, and the progress
 * and loading panels. Every test builds and inspects components on the event thread through
 * TestSupport.onEdt. Components are found by type and position with findAll.
 */
package com.teldarex.viewer.widgets;

import static com.teldarex.TestSupport.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldarex.TestSupport;
import com.teldarex.core.Messages;
import com.teldarex.feed.task.ProgressTask;
import com.teldarex.viewer.FilterHandler;
import com.teldarex.viewer.FilterMode;
import com.teldarex.viewer.MessageTextArea;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Test;

public class WidgetsTest {

	@Test(timeout = 20000)
	public void infoPanelsDemoOpensItsWindow() throws Exception {
		// main opens its window. The test then looks for a visible frame holding an InfoPanel,
		// checks it, disposes of it and stops at the first match.
		InfoPanel.main(new String[0]);
		TestSupport.onEdt(new Runnable() {
			public void run() {
				for (Frame frame : Frame.getFrames()) {
					if (frame.isVisible() && !findAll((JFrame) frame, InfoPanel.class).isEmpty()) {
						assertEquals("Titlu de test", findAll(frame, JLabel.class).get(0).getText());
						assertEquals("Acesta este un mesaj de test :)\n", findAll(frame, MessageTextArea.class).get(0)
								.getText());
						frame.dispose();
						return;
					}
				}
				// Reached only when no visible frame holds an InfoPanel.
				throw new AssertionError("No window shows the info panel");
			}
		});
	}

	@Test
	public void aNewTitledMessageReplacesTheShownOne() throws Exception {
		TestSupport.onEdt(new Runnable() {
			public void run() {
				InfoPanel panel = new InfoPanel();
				// Showing the same titled message twice leaves it once. The error is added on a
				// line below, giving "Choose a folder\nThe name is empty\n".
				panel.showTitledMessage("Export", "Choose a folder");
				panel.showTitledMessage("Export", "Choose a folder");
				panel.showError("The name is empty");
				assertEquals("Choose a folder\nThe name is empty\n", findAll(panel, MessageTextArea.class).get(0).getText());
			}
		});
	}

	@Test
	public void theFilterPanelSetsTextModeAndTarget() throws Exception {
		final List<Object> calls = new ArrayList<Object>();
		TestSupport.onEdt(new Runnable() {
			public void run() {
				// The Messages stub returns each key as its text, so no resource bundle is needed.
				FilterPanel panel = new FilterPanel(new Messages() {
					public String getString(String key) {
						return key;
					}

					public String getStringOrDefault(String key, String defaultValue) {
						return key;
					}

					public String format(String key, Object... args) {
						return key;
					}

					public int getInt(String key) {
						return 0;
					}
				}, new FilterHandler() {
					public void setFilterText(String text) {
						calls.add(text);
					}

					public void setFilterMode(FilterMode mode) {
						calls.add(mode);
					}

					public void setSearchHeadlines(boolean headlines) {
						calls.add(headlines);
					}
				}, true);
				// The text field, then the second combo box, then the first are changed; the
				// expected values show index 3 of the mode box selects FILTER_TODAY_UNREAD.
				findAll(panel, JTextField.class).get(0).setText("rss");
				findAll(panel, JComboBox.class).get(1).setSelectedIndex(3);
				findAll(panel, JComboBox.class).get(0).setSelectedIndex(1);
				assertEquals("[rss, FILTER_TODAY_UNREAD, false]", last(calls).toString());
				// The first button clears the filter, so the latest call carries empty text.
				findAll(panel, JButton.class).get(0).doClick();
				assertEquals("", calls.get(calls.size() - 1));
			}
		});
	}

	@Test
	public void progressPanelsShowTheirStateAndCancelTheTask() throws Exception {
		final boolean[] cancelled = { false };
		TestSupport.onEdt(new Runnable() {
			public void run() {
				CancellableProgressPanel progress = new CancellableProgressPanel(new ProgressTask() {
					public void cancel() {
						cancelled[0] = true;
					}
				});
				LoadingPanel loading = new LoadingPanel("Idle");
				progress.showProgress(true, true, "Importing");
				// Clicking the panel's first button cancels the task given to it.
				findAll(progress, JButton.class).get(0).doClick();
				loading.showLoading(true, "Loading");
				assertTrue(cancelled[0]);
				assertEquals("Importing", findAll(progress, JLabel.class).get(0).getText());
				assertEquals(1, findAll(loading, JProgressBar.class).size());
			}
		});
	}

	/** The last value of each kind that was set, in the order first set */
	private static List<Object> last(List<Object> calls) {
		List<Object> values = new ArrayList<Object>();
		for (Object call : calls) {
			for (int i = 0; i < values.size(); i++) {
				if (values.get(i).getClass() == call.getClass()) {
					values.set(i, call);
					// Nulled once placed, so the value is not added again below.
					call = null;
					break;
				}
			}
			if (null != call) {
				values.add(call);
			}
		}
		return values;
	}
}
