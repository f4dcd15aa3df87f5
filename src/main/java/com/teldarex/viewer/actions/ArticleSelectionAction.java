package com.teldarex.viewer.actions;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleList;
import com.teldarex.feed2.FeedDocument;
import com.teldarex.model.ArticleVisitor;
import com.teldarex.viewer.commands.ViewerAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * The base of the actions on article lists: the focused article, or each of
 * the selected articles, as a list.
 */
public abstract class ArticleSelectionAction extends AbstractAction implements ViewerAction {

	private static final long serialVersionUID = 1L;
	private ArticleList selection;
	/**
	 * One single-article list per selected article, so the size is the number selected.
	 */
	private final List<ArticleList> selected = new ArrayList<ArticleList>();

	protected ArticleSelectionAction(String commandName) {
		super(commandName);
		putValue(ACTION_COMMAND_KEY, commandName);
		// Stays disabled until a focus or a selection arrives.
		setEnabled(false);
	}

	public void onSelectionChanged(boolean visible) {
	}

	public void onItemChanged(Article article) {
		// Wrapped so the focused article is an ArticleList, like each entry of a multi-selection.
		onSelect(new Articles(Collections.singletonList(article)));
	}

	public void onItemsChanged(Iterable<Article> articles, int count) {
		List<ArticleList> lists = new ArrayList<ArticleList>();
		for (Article article : articles) {
			lists.add(new Articles(Collections.singletonList(article)));
		}
		onMultiSelect(lists, count);
	}

	public void onContentChanged() {
		// Both the focus and the selection are cleared, so the action stays disabled until the
		// next selection event.
		resetSelection();
		selected.clear();
		setEnabled(false);
	}

	/** The focused article changed */
	public void onSelect(ArticleList list) {
		selection = list;
		setEnabled(true);
	}

	/** The selected articles changed */
	public void onMultiSelect(Iterable<ArticleList> lists, int total) {
		selected.clear();
		for (ArticleList list : lists) {
			selected.add(list);
		}
		// Enabled while there is a focused article or at least one selected one; an empty
		// selection with no focus disables it.
		setEnabled(null != selection || !selected.isEmpty());
	}

	protected void resetSelection() {
		selection = null;
	}

	/** The focused article as a list, or null */
	protected ArticleList getSelection() {
		return selection;
	}

	/** Each selected article as a list */
	protected Collection<ArticleList> getSelectedArticles() {
		// A copy, so a caller iterating it is not affected when the next onMultiSelect clears the
		// list.
		return new ArrayList<ArticleList>(selected);
	}

	/** Whether the focused article alone is meant: no more than one is selected */
	protected boolean hasSingleSelection() {
		// For example, focus plus one selected gives true; focus plus two selected gives false.
		return null != selection && selected.size() <= 1;
	}

	/** The number of the selected articles */
	protected int getSelectedCount() {
		return selected.size();
	}

	/** Articles handled together */
	private static class Articles implements ArticleList {
		private final List<Article> articles;

		Articles(List<Article> articles) {
			this.articles = articles;
		}

		public void accept(ArticleVisitor visitor) {
			for (Article article : articles) {
				visitor.visit(article);
			}
		}

		public void add(FeedDocument document) {
			for (Article article : articles) {
				article.copyEnclosuresTo(document);
			}
		}

		public boolean isEmpty() {
			return articles.isEmpty();
		}
	}
}
