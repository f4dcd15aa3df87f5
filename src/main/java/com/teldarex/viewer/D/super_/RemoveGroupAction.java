/*
 * Asks for confirmation before deleting selected articles from the ontology, wording the dialog by
 * selection size. A single selection is named by the headline gathered when an ArticleAuthorGetter
 * visits it, then removed through removeArticles; otherwise the count is shown and the selected
 * articles go to removeGroup. A confirmed removal disables the action.
 */
package com.teldarex.viewer.D.super_;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.feed2.ArticleList;
import com.teldarex.feed2.Ontology;
import com.teldarex.model.visitor.ArticleAuthorGetter;
import com.teldarex.viewer.actions.ArticleSelectionAction;

import java.awt.event.ActionEvent;
import java.util.Collection;

public class RemoveGroupAction extends ArticleSelectionAction {
	private Ontology ontology;
	private DialogHandler confirmer;
	private Messages messages;

	public RemoveGroupAction(Ontology ontology,
			DialogHandler confirmer) {
		super("removeGroup");
		// Only the ontology is checked; a null confirmer is stored and fails with a
		// NullPointerException once a dialog is needed.
		if (null == ontology) {
			throw new IllegalArgumentException("The ontology should not be null");
		}
		this.ontology = ontology;
		this.confirmer = confirmer;
		// Every dialog title and message below is looked up in this bundle.
		messages = BundleFactory.getBundle("actionsOnArticle");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (hasSingleSelection()) {
			ArticleList selection = getSelection();
			ArticleAuthorGetter articleGetter = new ArticleAuthorGetter();
			selection.accept(articleGetter);
			boolean confirmed = confirmArticleRemoval(articleGetter.getHeadline());
			if (confirmed) {
				// Disabling comes before the ontology call, so if removal throws the action
				// remains disabled.
				setEnabled(false);
				ontology.removeArticles(selection);
			}
		}
		else {
			int count = getSelectedCount();
			boolean confirmed = confirmGroupRemoval(count);
			if (confirmed) {
				setEnabled(false);
				Collection articles = getSelectedArticles();
				ontology.removeGroup(articles);
			}
		}
	}

	private boolean confirmGroupRemoval(int count) {
		// The selected count fills the message's placeholder, so three selected articles produce a
		// message formatted with 3.
		String message = messages.format("removeGroup.confirmDialog.message", count);
		String title = messages.getString("removeGroup.confirmDialog.title");
		return confirmer.confirm(title, message);
	}

	private boolean confirmArticleRemoval(String headline) {
		String message = messages.format("remove.confirmDialog.message", headline);
		String title = messages.getString("remove.confirmDialog.title");
		return confirmer.confirm(title, message);
	}

}
