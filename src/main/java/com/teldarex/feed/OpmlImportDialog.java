/*
 * Reads the outlines of an OPML stream into Feed rows, registers each row with a FeedCollection,
 * and shows them in an application-modal dialog with a folder selector, tick-all buttons and a
 * progress bar. Ticking in the table or with the buttons updates the collection, then enables
 * confirm according to canBuild. Confirm builds the collection on its own thread into the selected
 * folder, stepping the progress bar on the event thread, and then disposes the dialog. Cancel
 * tells the collection to stop and disposes the dialog. Because the dialog is modal, the
 * constructor returns only after it closes.
 */
package com.teldarex.feed;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.feed2.BuildContext;
import com.teldarex.feed2.Folder;
import com.teldarex.viewer.paging.PageListener;
import com.teldarex.viewer.widgets.ButtonBar;
import com.teldarex.viewer.widgets.FolderSelector;
import com.teldarex.viewer.widgets.InfoPanel;
import com.teldarex.viewer.widgets.SelectionListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Shows the feeds of an OPML file with their checks (ticked, duplicate
 * names, bad addresses) and subscribes the ticked ones into the chosen
 * folder, with the progress.
 */
public class OpmlImportDialog {
	private final Messages bundle = BundleFactory.getBundle("importOpmlDlg");
	private final FeedCollection collection;
	private final List<Feed> feeds = new ArrayList<Feed>();
	private final Rows rows = new Rows();
	private final JProgressBar progress = new JProgressBar();
	private final ButtonBar buttons;
	private final JDialog dialog;
	/**
	 * Not final: the folder selector replaces it, and startImport reads it when the build begins.
	 */
	private Folder folder;

	public OpmlImportDialog(InputStream opml, Folder folder, WindowManager owner) throws IOException {
		this.folder = folder;
		this.collection = new FeedCollection(owner);
		// Each outline gives the name at index 0 and the address at index 1.
		for (String[] outline : OpmlReader.read(opml, null)) {
			Feed feed = new Feed(outline[0], outline[1]);
			feeds.add(feed);
			collection.addFeed(feed);
		}
		InfoPanel header = new InfoPanel(ResourceLocator.getIcon());
		header.showTitledMessage(bundle.getString("dlg.title"), bundle.getString("dlg.description"));
		FolderSelector selector = new FolderSelector(folder, new SelectionListener() {
			public void selectionChanged(Folder selected) {
				OpmlImportDialog.this.folder = selected;
			}
		});
		JPanel content = DialogUtils.createPanel(new BorderLayout());
		content.add(selector.createPanel(), BorderLayout.NORTH);
		content.add(DialogUtils.createScrollPane(new JTable(rows)), BorderLayout.CENTER);
		JPanel south = DialogUtils.createPanel(new BorderLayout());
		south.add(DialogUtils.createButtonBar(new Action[] { enableAll(true, "dlg.enableAll"),
				enableAll(false, "dlg.disableAll") }), BorderLayout.NORTH);
		south.add(progress, BorderLayout.SOUTH);
		content.add(south, BorderLayout.SOUTH);
		buttons = new ButtonBar(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startImport();
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collection.cancelBuild();
				// The field is read when the button is clicked, after the constructor has assigned
				// it below.
				dialog.dispose();
			}
		});
		// Confirm starts enabled only if the collection can already build, for example when no
		// names clash.
		buttons.setConfirmEnabled(collection.canBuild());
		dialog = DialogUtils.createDialog(owner, bundle.getString("dlg.title"), header, content, buttons);
		// Blocks here until the dialog is disposed.
		dialog.setVisible(true);
	}

	private Action enableAll(final boolean ticked, String key) {
		return new AbstractAction(bundle.getString(key)) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Ticks or unticks every feed, then refreshes the table and the confirm button.
				collection.setAllEnabled(ticked);
				changed();
			}
		};
	}

	private void changed() {
		rows.fireTableDataChanged();
		buttons.setConfirmEnabled(collection.canBuild());
	}

	private void startImport() {
		// Disabled first, so that a second click cannot start another build.
		buttons.setConfirmEnabled(false);
		// The bar runs from 0 to the loadFeeds count plus one: a count of 5 gives a maximum of 6.
		progress.setMaximum(collection.loadFeeds() + 1);
		// Building off the event thread keeps the dialog able to paint the progress while it runs.
		new Thread(new Runnable() {
			public void run() {
				collection.build(new BuildContext(folder), new PageListener() {
					public void select(final int next) {
						// select is called on the build thread, so the new value is handed to the
						// event thread.
						DialogUtils.runOnEdt(new Runnable() {
							public void run() {
								progress.setValue(next);
							}
						});
					}
				});
				// The dialog is disposed only after build returns.
				DialogUtils.runOnEdt(new Runnable() {
					public void run() {
						dialog.dispose();
					}
				});
			}
		}, "OPML import").start();
	}

	/** A row a feed: ticked, name, address, what is wrong with it */
	private class Rows extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return feeds.size();
		}

		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int column) {
			return bundle.getString("dlg.column." + column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// A Boolean column is shown by JTable with a checkbox editor, and its value reaches
			// setValueAt as a Boolean.
			return 0 == column ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the tick column can be edited, so setValueAt receives only column 0.
			return 0 == column;
		}

		public Object getValueAt(int row, int column) {
			Feed feed = feeds.get(row);
			switch (column) {
			case 0:
				return feed.isAccepted();
			case 1:
				return feed.getName();
			case 2:
				return feed.getUrl();
			default:
				// A feed with no error shows an empty cell.
				return null == feed.getError() ? "" : feed.getError();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			Feed feed = feeds.get(row);
			feed.setEnabled((Boolean) value, true);
			// Tells the collection of the changed tick, then refreshes the rows and the confirm
			// button.
			collection.getChangeListener().onFeedAcceptedChanged(feed);
			changed();
		}
	}
}
