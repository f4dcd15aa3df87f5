package com.teldarex.viewer;

import javax.swing.JTextArea;

/**
 * A text area for messages: it wraps its lines at words and shows the
 * background of the panel it is in.
 */
public class MessageTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public MessageTextArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
		// Not opaque, so the panel's background shows through.
		setOpaque(false);
	}

	/** Whether the user may edit and select the text */
	public void setEditingEnabled(boolean enabled) {
		setEditable(enabled);
		// Read-only text is also not focusable, so tabbing skips it.
		setFocusable(enabled);
	}
}
