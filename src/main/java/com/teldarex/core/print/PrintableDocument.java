package com.teldarex.core.print;

import com.teldarex.core.ComponentPrinter;

import java.io.IOException;
import java.io.Reader;

import javax.swing.JEditorPane;

/**
 * An HTML document to print: read from its text into a pane at its preferred
 * size, which ComponentPrinter prints after the user chose the printer.
 */
public class PrintableDocument {

	private final Reader content;

	public PrintableDocument(Reader content) {
		this.content = content;
	}

	public void print() throws IOException {
		JEditorPane pane = new JEditorPane();
		pane.setContentType("text/html");
		pane.read(content, null);
		// The pane needs a size to lay out and print. Its preferred size holds the whole document.
		pane.setSize(pane.getPreferredSize());
		new ComponentPrinter(pane).printWithDialog();
	}
}
