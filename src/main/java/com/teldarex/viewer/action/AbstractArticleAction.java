package com.teldarex.viewer.action;

import com.teldarex.feed2.Article;
import com.teldarex.viewer.commands.ViewerAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * The base of the actions on the focused article and the selected articles.
 */
public abstract class AbstractArticleAction extends AbstractAction implements ViewerAction {

	private static final long serialVersionUID = 1L;
	private Article selection;
	private final List<Article> selected = new ArrayList<Article>();

	protected AbstractArticleAction(String commandName) {
		super(commandName);
		// The command also keys the action's binding in the view's input and action maps.
		putValue(ACTION_COMMAND_KEY, commandName);
		// Disabled until an article is focused.
		setEnabled(false);
	}

	public void onSelectionChanged(boolean visible) {
		onVisibilityChanged(visible);
	}

	public void onItemChanged(Article article) {
		onSelectionChanged(article);
	}

	public void onContentChanged() {
		reset();
	}

	/** The focused article changed */
	public void onSelectionChanged(Article article) {
		selection = article;
		updateEnabledState();
	}

	/** The selected articles changed */
	public void onItemsChanged(Iterable<Article> articles, int count) {
		// The selected articles do not change the enabled state, which follows only the focused
		// article.
		selected.clear();
		for (Article article : articles) {
			selected.add(article);
		}
	}

	/** The article view was shown or hidden */
	public void onVisibilityChanged(boolean visible) {
	}

	/** Forgets the articles; the action is disabled */
	public void reset() {
		selection = null;
		selected.clear();
		setEnabled(false);
	}

	protected void updateEnabledState() {
		// Enabled only while an article is focused.
		setEnabled(null != selection);
	}

	/** The focused article, or null */
	public Article getSelection() {
		return selection;
	}

	public Collection<Article> getSelectedArticles() {
		// A copy, so callers cannot change the selection.
		return new ArrayList<Article>(selected);
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public Collection<Article> getUnreadArticles() {
		// The unread subset of the selection, in selection order; empty when all are read.
		List<Article> unread = new ArrayList<Article>();
		for (Article article : selected) {
			if (!article.isRead()) {
				unread.add(article);
			}
		}
		return unread;
	}
}
