package com.teldarex.viewer.D.super_;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.FileDialogHelper;
import com.teldarex.core.Messages;
import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.ArticleList;
import com.teldarex.feed2.FeedDocument;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.viewer.actions.ArticleSelectionAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Collection;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Downloads the enclosures of the selected articles into a directory chosen by the user.
 */
public class DownloadEnclosuresAction extends ArticleSelectionAction {
	private static final Logger logger = Logger.getLogger(DownloadEnclosuresAction.class);

	private final ViewerService service;
	/** This object win be called to download the enclosures. */
	private final WindowManager windowManager;
	/**
	 * Null until the user first picks a directory; afterwards the dialog opens at the last
	 * directory chosen.
	 */
	private File lastDirectory;

	public DownloadEnclosuresAction(ViewerService service, WindowManager windowManager) {
		super("downloadArticlesEnclosures");
		this.windowManager = windowManager;
		// A null service is rejected here because actionPerformed uses it to parent the directory
		// dialog.
		if (null == service) {
			throw new IllegalArgumentException("window manager cannot be null");
		}
		this.service = service;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ArticleList selection = getSelection();
		// The directory is asked for before the selection is used; a null result means no saver is
		// created and nothing is downloaded.
		File destinationDir = chooseDestinationDir(service.getComponent());
		logger.debug("Destination dir for enclosures " + destinationDir);
		if (null != destinationDir) {
			EnclosureSaver saver = new EnclosureSaver(windowManager, destinationDir);
			// A single selection gets the saver directly; otherwise one saver is shared by every
			// selected list, so all enclosures land in the same directory.
			if (null != selection) {
				selection.add(saver);
			}
			else {
				for (ArticleList list : getSelectedArticles()) {
					list.add(saver);
				}
			}
		}
	}

	private File chooseDestinationDir(Component parent) {
		File toReturn = null;
		FileDialogHelper chooser = new FileDialogHelper(parent, null);
		chooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setTitle(getMessages().getString("downloadArticlesEnclosures.selectDestinationDirDialog.title"));
		String chosenDir = chooser.openFile(lastDirectory);
		// Only a chosen directory updates lastDirectory; a null result keeps the previous one.
		if (null != chosenDir) {
			toReturn = new File(chosenDir);
			lastDirectory = toReturn;
		}
		return toReturn;
	}

	/**
	 * Gets the messages.
	 */
	private Messages getMessages() {
		return BundleFactory.getBundle("actionsOnArticle");
	}

	@Override
	public void onSelect(ArticleList list) {
		if (!list.isEmpty()) {
			resetSelection();
		}
		else {
			super.onSelect(list);
		}
	}

	@Override
	public void onMultiSelect(Iterable<ArticleList> selection, int totalCount) {
		super.onMultiSelect(selection, totalCount);
	}

	/**
	 * Once called, saves the enclosures through the given window manager into the destination directory.
	 */
	private class EnclosureSaver implements FeedDocument {
		private final WindowManager windowManager;
		private final File destination;

		public EnclosureSaver(WindowManager windowManager, File destination) {
			super();
			this.windowManager = windowManager;
			this.destination = destination;
		}

		/**
		 * Each URL is handed to the window manager with the absolute destination path; an empty
		 * collection saves nothing.
		 */
		public void setEnclosureUrls(Collection<URL> enclosures) {
			for (URL aURL : enclosures) {
				windowManager.saveEnclosure(aURL, destination.getAbsolutePath());
			}
		}

	}
}
