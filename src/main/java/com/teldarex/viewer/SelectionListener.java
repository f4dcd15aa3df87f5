package com.teldarex.viewer;

import com.teldarex.feed2.Article;

/**
 * Follows the article selection of a view.
 */
public interface SelectionListener {

	/** The article view was shown or hidden */
	void selectionChanged(boolean visible);

	/** The focused article changed */
	void itemChanged(Article article);

	/**
	 * One article was added to or removed from the selection.
	 */
	void itemSelectionChanged(Article article, boolean selected);

	/** The view shows other articles */
	void contentChanged();

	/** The selected articles changed */
	void itemsChanged(Iterable<Article> articles, int count);
}
