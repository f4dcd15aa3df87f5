package com.teldarex.feed2;

import java.sql.Timestamp;

import javax.swing.ImageIcon;

/**
 * Receives the details of a fetched feed.
 */
public interface FetchOptions {

	void setTitle(String title);

	void setDescription(String description);

	/** The address of the feed's site */
	void setLink(String link);

	/** The feed's author */
	void setAuthor(String author);

	/** The feed's copyright or other content */
	void setContent(String content);

	void setDate(Timestamp date);

	void setIcon(ImageIcon icon);

	/** Where the articles come from */
	void setArticleSource(ArticleSource articleSource);

	FeedDetails getDetails();
}
