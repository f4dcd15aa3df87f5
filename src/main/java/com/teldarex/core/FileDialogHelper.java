package com.teldarex.core;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FileDialogHelper {

	private static final String defaultDirectory = null;
	private final FileFilter filter;
	private final Messages messages;
	private final Component parent;
	private JFileChooser chooser;
	private String title;

	public FileDialogHelper(Component parent, FileFilter filter) {
		this.parent = parent;
		this.filter = filter;

		this.messages = BundleFactory.getBundle("localizedJFileChooser");
		new ChooserLabels();
		initChooser();

	}

	public void setTitle(String title) {
		this.title = title;
	}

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
			t = messages.getText("FileChooser.openDialog.title");
		}
		chooser.setDialogTitle(t);
		// Pop it up.
		if (null != initialValue) {
			chooser.setCurrentDirectory(initialValue.getParentFile());
			chooser.setSelectedFile(initialValue);
		}
		int r = chooser.showOpenDialog(parent);

		s = null;
		if (r == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
			if (null != selectedFile) {
				s = selectedFile.getAbsolutePath();
			}
		}

		return s;

	}

	public String saveFile(File initialValue) {
		String s, t;
		File selectedFile = null;
		// Set a title for the dialog.
		t = title;
		if (null == t) {
			t = messages.getText("FileChooser.saveDialog.title");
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

		private void installLabels() {
			{
				// FileChooser labels from the resource bundle.
				UIManager.put("FileChooser.saveInLabelText",
						messages.getText("FileChooser.saveInLabelText"));

				UIManager.put("FileChooser.lookInLabelText",
						messages.getText("FileChooser.lookInLabelText"));

				UIManager.put("FileChooser.fileNameLabelText",
						messages.getText("FileChooser.fileNameLabelText"));

				UIManager.put("FileChooser.filesOfTypeLabelText",
						messages.getText("FileChooser.filesOfTypeLabelText"));

				UIManager.put("FileChooser.saveButtonText",
						messages.getText("FileChooser.saveButtonText"));

				UIManager.put("FileChooser.openButtonText",
						messages.getText("FileChooser.openButtonText"));

				UIManager.put("FileChooser.cancelButtonText",
						messages.getText("FileChooser.cancelButtonText"));

				UIManager.put("FileChooser.helpButtonText",
						messages.getText("FileChooser.helpButtonText"));

				UIManager.put("FileChooser.updateButtonText",
						messages.getText("FileChooser.updateButtonText"));
			}

			{
				// FileChooser tooltips from the resource bundle.
				UIManager.put("FileChooser.saveButtonToolTipText",
						messages.getText("FileChooser.saveButtonToolTipText"));

				UIManager.put("FileChooser.openButtonToolTipText",
						messages.getText("FileChooser.openButtonToolTipText"));

				UIManager.put("FileChooser.cancelButtonToolTipText",
						messages.getText("FileChooser.cancelButtonToolTipText"));

				UIManager.put("FileChooser.updateButtonToolTipText",
						messages.getText("FileChooser.updateButtonToolTipText"));

				UIManager.put("FileChooser.helpButtonToolTipText",
						messages.getText("FileChooser.helpButtonToolTipText"));

				UIManager.put("FileChooser.homeFolderToolTipText",
						messages.getText("FileChooser.homeFolderToolTipText"));

				UIManager.put("FileChooser.newFolderToolTipText",
						messages.getText("FileChooser.newFolderToolTipText"));

				UIManager.put("FileChooser.listViewButtonToolTipTextlist",
						messages.getText("FileChooser.listViewButtonToolTipTextlist"));

				UIManager.put("FileChooser.detailsViewButtonToolTipText",
						messages.getText("FileChooser.detailsViewButtonToolTipText"));

				UIManager.put("FileChooser.upFolderToolTipText",
						messages.getText("FileChooser.upFolderToolTipText"));

			}
		}
	}
}
