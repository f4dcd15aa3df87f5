/*
 * Rebuilds an article from a stored row: the title and both timestamps come from the content, and
 * the article counts as read only when its tag equals ArticleBuilder.READ. It also keeps the guid,
 * by which its feed keys it.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.ArticleDao;
import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.FeedContainer;
import com.teldarex.storage.model.ArticleBuilder;

import java.sql.Timestamp;

/**
 * An article read back from the database.
 */
public class StoredArticle extends Article {
	private final String guid;

	public StoredArticle(Long id, String guid, String description, ArticleContent content, String tag,
			Integer position, String link, String source, long size, FeedContainer parent, ArticleDao store)
			throws DaoException {
		super(id, content.getTitle(), content.getTimestamp(), link, description, ArticleBuilder.READ.equals(tag),
				Timestamp.valueOf(content.getDate()), parent, store);
		// The owning feed adds this value to its link set when it loads stored articles.
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}
}
