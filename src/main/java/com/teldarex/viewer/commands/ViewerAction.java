package com.teldarex.viewer.commands;

import com.teldarex.feed2.Article;

import javax.swing.Action;

/**
 * An action on the articles of the article list, told of its selection.
 */
public interface ViewerAction extends Action {

	/** The article view was shown or hidden */
	void onSelectionChanged(boolean visible);

	/** The focused article changed */
	void onItemChanged(Article article);

	/** The selected articles changed */
	void onItemsChanged(Iterable<Article> articles, int count);

	/** The list shows other articles: nothing is selected */
	void onContentChanged();
}
