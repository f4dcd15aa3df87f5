/*
 * Lays out a two-by-two grid of labels: the licence holder and the localised name of the licence
 * type, with captions from the aboutDialog messages.
 */
package com.teldarex.agilerss.ui2.about.tabs;

import com.teldarex.BootContext;
import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.licensing.xml.LicenseDocument;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The About dialog's tab of the licence the program runs under: its holder
 * and type.
 */
public class LicensePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public LicensePanel(LicenseDocument.Root.License license, JDialog dialog, BootContext app) {
		super(new GridLayout(2, 2, 6, 6));
		Messages messages = app.getMessages("aboutDialog");
		add(DialogUtils.createLabel(messages.getString("license.holder.label")));
		add(DialogUtils.createLabel(license.getHolder()));
		add(DialogUtils.createLabel(messages.getString("license.type.label")));
		// The type's display text is looked up under "license." followed by the type, so each type
		// needs its own message.
		add(DialogUtils.createLabel(messages.getString("license." + license.getType())));
		setBorder(DialogUtils.createBorder());
	}
}
