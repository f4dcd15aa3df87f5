/*
 * Shows the Java version and home, the operating system and the memory and processor counts of the
 * running VM, all in one read-only text area.
 */
package com.teldarex.agilerss.ui2.about.tabs;

import com.teldarex.core.swing.DialogUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The About dialog's tab of the Java, the operating system and the memory of
 * this run.
 */
public class SystemInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SystemInfoPanel() {
		super(new BorderLayout());
		Runtime runtime = Runtime.getRuntime();
		// Memory figures are integer-divided by 1024 * 1024, so they are whole megabytes rounded
		// down; e.g. 268435456 bytes show as 256 MB. Used memory is the total minus the free
		// memory.
		JTextArea facts = new JTextArea("Java: " + System.getProperty("java.version") + " ("
				+ System.getProperty("java.vendor") + ")\nJava home: " + System.getProperty("java.home")
				+ "\nOperating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version")
				+ " (" + System.getProperty("os.arch") + ")\nMemory: " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
				+ " MB used of " + runtime.maxMemory() / (1024 * 1024) + " MB, " + runtime.freeMemory() / (1024 * 1024)
				+ " MB free\nProcessors: " + runtime.availableProcessors());
		facts.setEditable(false);
		add(DialogUtils.createScrollPane(facts), BorderLayout.CENTER);
		setBorder(DialogUtils.createBorder());
	}
}
