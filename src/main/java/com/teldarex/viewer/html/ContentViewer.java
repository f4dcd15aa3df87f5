package com.teldarex.viewer.html;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;

import javax.swing.JComponent;

/**
 * The preview of the selected feed or article.
 */
public interface ContentViewer {

	/**
	 * The component that holds the preview.
	 */
	JComponent getComponent();

	void showArticle(Article article);

	void showItem(ConfigurableFeed item);

	void reset();
}
