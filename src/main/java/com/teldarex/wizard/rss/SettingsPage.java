/*
 * Builds the RSS wizard's settings step. On entry it reads the OPML at the address another page
 * stored in the host, keeps the feeds the chosen source's filter lets through, and enables Next
 * only when some were found. On leaving forward it subscribes each feed into the folder picked in
 * the selector, advances the progress bar and appends each failure to the report. The done flag
 * shared by both methods lets a second Next pass after a run with failures.
 */
package com.teldarex.wizard.rss;

import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.feed.OpmlReader;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.net.UrlOpener;
import com.teldarex.viewer.widgets.FolderSelector;
import com.teldarex.viewer.widgets.SelectionListener;
import com.teldarex.wizard.WizardHost;
import com.teldarex.wizard.base.ButtonState;
import com.teldarex.wizard.base.Page;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The RSS wizard's page that reads the chosen source's OPML, keeps the feeds
 * of the chosen categories and subscribes them into the chosen folder,
 * showing the progress and each feed that fails.
 */
class SettingsPage extends Page {

	private static final long serialVersionUID = 1L;
	private final transient WindowManager owner;
	private transient Folder folder;
	private final JProgressBar progress = new JProgressBar();
	private final JTextArea report = new JTextArea(8, 40);
	/**
	 * Each entry holds the title at index 0 and the feed address at index 1.
	 */
	private final List<String[]> feeds = new ArrayList<String[]>();
	private boolean done;

	SettingsPage(WizardHost host, FeedService feedService, WindowManager owner) {
		super("rssSettings", host);
		this.owner = owner;
		report.setEditable(false);
		JPanel panel = DialogUtils.createPanel(new BorderLayout());
		// Until the selector reports a choice, feeds go into the root folder.
		folder = feedService.getRootFolder();
		panel.add(new FolderSelector(folder, new SelectionListener() {
			public void selectionChanged(Folder selected) {
				folder = selected;
			}
		}).createPanel(), BorderLayout.NORTH);
		panel.add(new JScrollPane(report), BorderLayout.CENTER);
		panel.add(progress, BorderLayout.SOUTH);
		setPanel(panel);
	}

	@Override
	public boolean onEnter() {
		done = false;
		// Both are reset on each entry, so going Back and then forward again rereads the OPML
		// instead of doubling the list.
		feeds.clear();
		RssSource source = (RssSource) host.get(WizardKeys.RSS_SELECTED);
		try {
			InputStream in = UrlOpener.openGzipStream((URL) host.get(WizardKeys.RSS_OPML_URL));
			try {
				feeds.addAll(OpmlReader.read(in, source.getFilter()));
			} finally {
				in.close();
			}
			errorMessage = null;
		} catch (IOException e) {
			errorMessage = host.getContext().format("rssSettings.readError", e.getMessage());
		} catch (RuntimeException e) {
			// A runtime exception's message may be null, hence String.valueOf.
			errorMessage = host.getContext().format("rssSettings.readError", String.valueOf(e.getMessage()));
		}
		report.setText(host.getContext().format("rssSettings.feeds.text", feeds.size()));
		progress.setMaximum(feeds.size());
		progress.setValue(0);
		// A failed read adds nothing, so Next stays disabled; Finish is off on this page.
		host.navigate(new ButtonState(true, !feeds.isEmpty(), false, true, false, false));
		updateButtons();
		return true;
	}

	/** Subscribes the feeds; when some fail they are shown before the wizard goes on */
	@Override
	public boolean onSave() {
		if (done) {
			return true;
		}
		int failed = 0;
		for (int i = 0; i < feeds.size(); i++) {
			String[] feed = feeds.get(i);
			try {
				FolderContentsProvider provider = folder.createProvider();
				provider.setTitle(feed[0]);
				provider.addFeed(feed[1], ItemFilter.NONE, false);
				provider.buildFeed();
			} catch (FeedException e) {
				failed++;
				report.append("\n" + host.getContext().format("rssSettings.failed.text", feed[0], e.getMessage()));
			}
			progress.setValue(i + 1);
			// onSave runs on the event thread from the Next action, so the bar is painted at once
			// rather than only after the loop ends.
			progress.paintImmediately(progress.getVisibleRect());
		}
		done = true;
		if (failed > 0) {
			owner.showInfo(host.getContext().getString("rssSettings.failed.title"),
					host.getContext().format("rssSettings.failed.message", failed, feeds.size()));
		}
		// With 2 of 10 feeds failing, the info shows 2 and 10, and false keeps the page open with
		// the report; the next Next returns true at once through done.
		return 0 == failed;
	}
}
