/*
 * Holds a directory path and builds a Swing panel for choosing it: a read-only text field beside a
 * "..." button that opens a directories-only file dialog. A chosen value updates the field, and
 * setPath replaces the stored File and notifies Observable observers. The panel starts disabled; a
 * listener copies the panel's enabled flag onto the field and the button, so enabling the panel
 * enables both.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.FileDialogHelper;
import com.teldarex.core.swing.DialogUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Observable;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathChooser extends Observable {

	private File path;

	public FilePathChooser(File path) {
		this.path = path;
	}

	JComponent createComponent() {
		final JPanel panel = DialogUtils.createPanel(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		
		// A null path shows as an empty field.
		String initialPath = "";
		
		if(null != path){
			initialPath = path.getAbsolutePath();
		}
		
		final JTextField pathField = new JTextField(initialPath);
		
		pathField.setEditable(false);

		AbstractAction browseAction = new AbstractAction("...") {
			public void actionPerformed(ActionEvent e) {
				FileDialogHelper dialog = new FileDialogHelper(panel, null);
				dialog.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The dialog starts at the current path; a null result means nothing was chosen,
				// and the field and path stay as they were.
				String value = dialog.openFile(path);

				if (null != value) {
					pathField.setText(value);
					setPath(value);
				}
			}
		};
		
		final JButton browseButton = new JButton(browseAction);

		constraints.gridx = 0;
		constraints.gridy = 0;
		// Weight 1 with horizontal fill lets the field take all extra width, while the button
		// keeps its natural size with an 11-pixel gap on its left.
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(pathField,constraints);

		constraints.gridx++;
		constraints.weightx = 0;		
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 11, 0, 0);
		panel.add(browseButton, constraints);

		// Mirror the panel's enabled state onto its child components.
		panel.addPropertyChangeListener("enabled", new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent e) {
				boolean value = ((Boolean) e.getNewValue()).booleanValue();

				pathField.setEnabled(value);
				browseButton.setEnabled(value);
			}
		});
		// Runs after the listener is registered, so the field and button are disabled too.
		panel.setEnabled(false);

		return panel;
	}

	public File getFile() {
		return path;
	}

	private void setPath(String value) {
		this.path = new File(value);
		// Without setChanged, notifyObservers would not notify anyone.
		setChanged();
		notifyObservers();
	}
}
