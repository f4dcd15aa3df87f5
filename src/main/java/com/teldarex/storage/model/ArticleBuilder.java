package com.teldarex.storage.model;

import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.Article;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * Builds the stored articles of a feed, row by row: the values, then
 * {@link #add()}.
 */
public interface ArticleBuilder {
	/** The tags of a read and an unread article */
	String READ = "read";
	String UNREAD = "unread";

	void setId(Long id);

	void setGuid(String guid);

	void setTitle(String title);

	void setLink(String link);

	void setDescription(String description);

	/** The date the article was published */
	void setTimestamp(Timestamp timestamp);

	/** The date the article was fetched, as {@link Timestamp#toString()} */
	void setDate(String date);

	/** {@link #READ} or {@link #UNREAD} */
	void setTag(String tag);

	/**
	 * Ends the current row: the values set before this call make one article.
	 */
	void add() throws DaoException;

	/**
	 * The articles added so far, one for each call to add().
	 */
	Collection<Article> getArticles();
}
