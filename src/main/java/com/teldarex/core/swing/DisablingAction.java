package com.teldarex.core.swing;

import com.teldarex.core.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * An action which is disabled while its listener is executing.
 * <p>
 * To use this class, call {@link #setDelegate(java.awt.event.ActionListener)}.
 */
public class DisablingAction extends AbstractAction {
	
	private ActionListener delegate;

	/**
	 * Set the delegate which is executed when an action has been performed.
	 * @param listener The listener which should receive event {@link #actionPerformed(java.awt.event.ActionEvent) notifications}
	 * from this instance. This listener is executed after the action has been disabled.
	 */
	public void setDelegate(ActionListener listener) {
		Preconditions.requireNonNull(listener, "listener == null");
		
		this.delegate = listener;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Disabled before the delegate runs so the action cannot fire again while it executes. The
		// finally block re-enables it even when the delegate throws.
		setEnabled(false);
		try {
			delegate.actionPerformed(e);
		}
		finally {
			setEnabled(true);
		}
	}

	
	
}
