/*
 * Wraps one reusable JFileChooser for open and save dialogs, with labels taken from a localized
 * message bundle. The constructor loads the bundle, copies its label and tooltip strings into the
 * global UIManager defaults, and only then builds the chooser, so the chooser picks up those
 * strings. openFile and saveFile share the same chooser, so its current directory and selection
 * mode carry over from one call to the next. Each returns the chosen file's absolute path, or null
 * when the user cancels.
 */
package com.teldarex.core;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FileDialogHelper {

	/**
	 * Null makes JFileChooser open in the user's default directory.
	 */
	private static final String defaultDirectory = null;
	private final FileFilter filter;
	private final Messages messages;
	private final Component parent;
	private JFileChooser chooser;
	/**
	 * Title for both dialogs; when it is null, each dialog uses its own localized default title.
	 */
	private String title;

	public FileDialogHelper(Component parent, FileFilter filter) {
		this.parent = parent;
		this.filter = filter;

		this.messages = BundleFactory.getBundle("localizedJFileChooser");
		// Created only for its side effect of filling UIManager. It must run before initChooser
		// because the chooser reads these defaults when it is built.
		new ChooserLabels();
		initChooser();

	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Takes JFileChooser's mode constants, such as FILES_ONLY or DIRECTORIES_ONLY, and the setting
	 * persists for every later dialog.
	 */
	public void setSelectionMode(int mode) {
		chooser.setFileSelectionMode(mode);
	}

	private void initChooser() {
		// Use the given filter, or accept all files if none is given.
		chooser = new JFileChooser(defaultDirectory);
		if (null != filter) {
			chooser.setFileFilter(filter);
		} else {
			chooser.setAcceptAllFileFilterUsed(true);
		}
	}

	public String openFile(File initialValue) {
		String s, t;
		File selectedFile = null;
		// Set a title for the dialog.
		t = title;
		if (null == t) {
			t = messages.getString("FileChooser.openDialog.title");
		}
		chooser.setDialogTitle(t);
		// Pop it up.
		if (null != initialValue) {
			// Opening in the parent folder with the file preselected puts its name in the name
			// field.
			chooser.setCurrentDirectory(initialValue.getParentFile());
			chooser.setSelectedFile(initialValue);
		}
		int r = chooser.showOpenDialog(parent);

		s = null;
		// Cancel, closing the window or an error leave s null, which tells the caller that nothing
		// was chosen.
		if (r == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
			if (null != selectedFile) {
				s = selectedFile.getAbsolutePath();
			}
		}

		return s;

	}

	/**
	 * Same flow as openFile, using the save title and the save dialog; the returned path is not
	 * checked for existence or overwrite.
	 */
	public String saveFile(File initialValue) {
		String s, t;
		File selectedFile = null;
		// Set a title for the dialog.
		t = title;
		if (null == t) {
			t = messages.getString("FileChooser.saveDialog.title");
		}
		chooser.setDialogTitle(t);
		// Pop it up.
		if (null != initialValue) {
			chooser.setCurrentDirectory(initialValue.getParentFile());
			chooser.setSelectedFile(initialValue);
		}
		int r = chooser.showSaveDialog(parent);

		s = null;
		if (r == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
			if (null != selectedFile) {
				s = selectedFile.getAbsolutePath();
			}
		}

		return s;

	}

	private class ChooserLabels {

		public ChooserLabels() {
			installLabels();
		}

		/**
		 * Each UIManager key is filled from the bundle entry of the same name. The values apply to
		 * every JFileChooser built after this runs, not just this helper's.
		 */
		private void installLabels() {
			{
				// FileChooser labels from the resource bundle.
				UIManager.put("FileChooser.saveInLabelText",
						messages.getString("FileChooser.saveInLabelText"));

				UIManager.put("FileChooser.lookInLabelText",
						messages.getString("FileChooser.lookInLabelText"));

				UIManager.put("FileChooser.fileNameLabelText",
						messages.getString("FileChooser.fileNameLabelText"));

				UIManager.put("FileChooser.filesOfTypeLabelText",
						messages.getString("FileChooser.filesOfTypeLabelText"));

				UIManager.put("FileChooser.saveButtonText",
						messages.getString("FileChooser.saveButtonText"));

				UIManager.put("FileChooser.openButtonText",
						messages.getString("FileChooser.openButtonText"));

				UIManager.put("FileChooser.cancelButtonText",
						messages.getString("FileChooser.cancelButtonText"));

				UIManager.put("FileChooser.helpButtonText",
						messages.getString("FileChooser.helpButtonText"));

				UIManager.put("FileChooser.updateButtonText",
						messages.getString("FileChooser.updateButtonText"));
			}

			{
				// FileChooser tooltips from the resource bundle.
				UIManager.put("FileChooser.saveButtonToolTipText",
						messages.getString("FileChooser.saveButtonToolTipText"));

				UIManager.put("FileChooser.openButtonToolTipText",
						messages.getString("FileChooser.openButtonToolTipText"));

				UIManager.put("FileChooser.cancelButtonToolTipText",
						messages.getString("FileChooser.cancelButtonToolTipText"));

				UIManager.put("FileChooser.updateButtonToolTipText",
						messages.getString("FileChooser.updateButtonToolTipText"));

				UIManager.put("FileChooser.helpButtonToolTipText",
						messages.getString("FileChooser.helpButtonToolTipText"));

				UIManager.put("FileChooser.homeFolderToolTipText",
						messages.getString("FileChooser.homeFolderToolTipText"));

				UIManager.put("FileChooser.newFolderToolTipText",
						messages.getString("FileChooser.newFolderToolTipText"));

				UIManager.put("FileChooser.listViewButtonToolTipTextlist",
						messages.getString("FileChooser.listViewButtonToolTipTextlist"));

				UIManager.put("FileChooser.detailsViewButtonToolTipText",
						messages.getString("FileChooser.detailsViewButtonToolTipText"));

				UIManager.put("FileChooser.upFolderToolTipText",
						messages.getString("FileChooser.upFolderToolTipText"));

			}
		}
	}
}
