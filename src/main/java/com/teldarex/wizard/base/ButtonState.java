package com.teldarex.wizard.base;

import com.teldarex.wizard.NavigationEvent;

/**
 * Which of the wizard's buttons are enabled; with close set the wizard closes.
 */
public class ButtonState implements NavigationEvent {
	/**
	 * Package-private, read by Wizard.navigate.
	 */
	final boolean back;
	final boolean next;
	final boolean cancel;
	final boolean finish;
	/**
	 * When a dialog is shown, close makes the wizard dispose it.
	 */
	final boolean close;

	/**
	 * @param help
	 *            the wizards have no help button: not used
	 */
	public ButtonState(boolean back, boolean next, boolean help, boolean cancel, boolean finish, boolean close) {
		this.back = back;
		this.next = next;
		this.cancel = cancel;
		this.finish = finish;
		this.close = close;
	}
}
