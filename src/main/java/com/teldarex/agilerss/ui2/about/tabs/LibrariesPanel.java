/*
 * Shows the program's libraries list, read as UTF-8 from the class-path resource, in a read-only
 * scrolling text area that fills the tab.
 */
package com.teldarex.agilerss.ui2.about.tabs;

import com.teldarex.core.swing.DialogUtils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * The About dialog's tab of the libraries the program uses, as
 * <tt>/about/libraries.txt</tt> lists them.
 */
public class LibrariesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(LibrariesPanel.class);

	public LibrariesPanel() {
		super(new BorderLayout());
		JTextArea list = new JTextArea();
		list.setEditable(false);
		// If reading fails, the error is logged and the tab shows an empty area.
		try {
			InputStream in = LibrariesPanel.class.getResourceAsStream("/about/libraries.txt");
			try {
				list.setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				// Closed in finally, so the stream is released even when reading fails.
				in.close();
			}
		} catch (IOException e) {
			logger.error("Could not read the list of libraries", e);
		}
		add(DialogUtils.createScrollPane(list), BorderLayout.CENTER);
		setBorder(DialogUtils.createBorder());
	}
}
