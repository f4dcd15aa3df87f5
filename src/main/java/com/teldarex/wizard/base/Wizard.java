package com.teldarex.wizard.base;

import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.wizard.NavigationEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A wizard: its pages in order, with Back, Next, Cancel and Finish driven by
 * the pages' button states, shown in a dialog.
 */
public abstract class Wizard extends JPanel {

	private static final long serialVersionUID = 1L;
	/** The wizard's messages */
	protected Messages context;
	private final List<Page> pages;
	/**
	 * Minus one until the first page is shown, so show has no page to remove.
	 */
	private int current = -1;
	private JDialog dialog;
	private final Action back;
	private final Action next;
	private final Action cancel;
	private final Action finish;

	public Wizard(Messages context, int pageCount) {
		super(new BorderLayout());
		this.context = context;
		// One more than pageCount, to leave room for the page added by setLastPage.
		this.pages = new ArrayList<Page>(pageCount + 1);
		back = new Step("wizard.back", -1);
		next = new Step("wizard.next", 1);
		cancel = new Close("wizard.cancel");
		finish = new Close("wizard.finish");
		add(DialogUtils.createButtonBar(new Action[] { back, next, cancel, finish }), BorderLayout.SOUTH);
	}

	public void addPage(Page page) {
		pages.add(page);
	}

	/** Adds the page that finishes the wizard */
	public void setLastPage(Page page) {
		pages.add(page);
	}

	/** Enables the buttons as the event says; a close closes the wizard */
	public void navigate(NavigationEvent event) {
		// Only ButtonState events are accepted; any other NavigationEvent throws
		// ClassCastException.
		ButtonState state = (ButtonState) event;
		back.setEnabled(state.back);
		next.setEnabled(state.next);
		cancel.setEnabled(state.cancel);
		finish.setEnabled(state.finish);
		// A close request while no dialog is shown only sets the buttons.
		if (state.close && null != dialog) {
			dialog.dispose();
		}
	}

	/** Shows the wizard in a modal dialog over the owner, from its first page */
	public void showDialog(Component owner) {
		// The dialog must exist before show, which packs it.
		dialog = DialogUtils.createDialog(owner, context.getString("wizard.title"), null, this, null);
		show(0);
		DialogUtils.placeDialog(dialog, this);
		dialog.setVisible(true);
	}

	private void show(int index) {
		if (current >= 0) {
			// The old content is removed first, because both pages go in the centre.
			remove(pages.get(current).getContent());
		}
		current = index;
		Page page = pages.get(index);
		// Set before onEnter, so a page can override them there. With 3 pages, index 0 has Back
		// off and Next on, and index 2 has Next off and Finish on; Cancel is always on.
		navigate(new ButtonState(index > 0, index < pages.size() - 1, false, true, index == pages.size() - 1, false));
		page.onEnter();
		add(page.getContent(), BorderLayout.CENTER);
		DialogUtils.refresh(this);
		dialog.pack();
	}

	/** Leaves the page forward or back */
	private class Step extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private final int step;

		Step(String key, int step) {
			super(context.getString(key));
			this.step = step;
		}

		public void actionPerformed(ActionEvent e) {
			Page page = pages.get(current);
			// Forward runs onSave and back runs onBack; false keeps the current page.
			if (step > 0 ? page.onSave() : page.onBack()) {
				show(current + step);
			}
		}
	}

	/** Closes the wizard */
	private class Close extends AbstractAction {
		private static final long serialVersionUID = 1L;

		Close(String key) {
			super(context.getString(key));
		}

		public void actionPerformed(ActionEvent e) {
			// Finish saves the last page first and stays open if that fails; Cancel closes without
			// asking the page.
			if (this == finish && !pages.get(current).onSave()) {
				return;
			}
			dialog.dispose();
		}
	}
}
