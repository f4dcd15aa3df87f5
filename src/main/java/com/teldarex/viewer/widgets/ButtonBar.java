/*
 * A right-aligned bar with OK and Cancel buttons whose labels come from the look and feel's option
 * pane texts. Each button runs the listener it was given.
 */
package com.teldarex.viewer.widgets;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The OK and Cancel buttons at the bottom of a dialog.
 */
public class ButtonBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JButton confirmButton;

	public ButtonBar(ActionListener confirm, ActionListener cancel) {
		super(new FlowLayout(FlowLayout.RIGHT));
		// Only the OK button is kept so it can be enabled or disabled; Cancel always stays
		// enabled.
		confirmButton = createButton("OptionPane.okButtonText", confirm);
		createButton("OptionPane.cancelButtonText", cancel);
	}

	private JButton createButton(String uiKey, ActionListener listener) {
		JButton button = new JButton(UIManager.getString(uiKey));
		button.addActionListener(listener);
		add(button);
		return button;
	}

	/** Whether the OK button can be pressed */
	public void setConfirmEnabled(boolean enabled) {
		confirmButton.setEnabled(enabled);
	}

	public Component getComponent() {
		// The bar is its own component.
		return this;
	}
}
