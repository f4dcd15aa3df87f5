package com.teldarex.wizard.base;

import com.teldarex.core.swing.DialogUtils;
import com.teldarex.wizard.WizardHost;

import java.awt.BorderLayout;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page of a wizard: its panel, an optional panel of its own buttons below,
 * and the error it shows above.
 */
public abstract class Page implements Serializable {

	private static final long serialVersionUID = 1L;
	/** The page's name, the prefix of its message keys */
	protected String name;
	protected WizardHost host;
	/** An error to show on the page, or null */
	protected String errorMessage;
	/**
	 * The error goes on top, the page's panel in the centre and its own buttons at the bottom.
	 */
	private final JPanel content = DialogUtils.createPanel(new BorderLayout());
	private final JLabel error = DialogUtils.createLabel();

	public Page(String name, WizardHost host) {
		this.name = name;
		this.host = host;
		content.add(error, BorderLayout.NORTH);
	}

	/** Shows the panel as the page's content */
	public void setPanel(JPanel panel) {
		// removeAll also takes out the error label and any button panel, so the error is added
		// back, and a button panel must be added again after this.
		content.removeAll();
		content.add(error, BorderLayout.NORTH);
		content.add(panel, BorderLayout.CENTER);
		updateButtons();
	}

	/** Shows the page's own buttons below its content */
	public void addButtonPanel(JPanel panel) {
		content.add(panel, BorderLayout.SOUTH);
	}

	/** Shows the page's error, if any, and lays the page out again */
	public void updateButtons() {
		error.setText(errorMessage);
		// Hidden when there is no error, so it takes no space.
		error.setVisible(null != errorMessage);
		DialogUtils.refresh(content);
	}

	/** The page is shown; false keeps the wizard from showing it */
	public boolean onEnter() {
		return true;
	}

	/** The user leaves the page forward; false keeps the page */
	public boolean onSave() {
		return true;
	}

	/** The user leaves the page back; false keeps the page */
	public boolean onBack() {
		return true;
	}

	public JComponent getContent() {
		return content;
	}
}
