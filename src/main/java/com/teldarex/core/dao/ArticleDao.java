/*
 * Reads and writes articles and the enclosures, authors and categories that hang off them by
 * article id, all through the factory's update and query calls. Each load method streams rows into
 * a builder or persister, setting its fields and then calling its add method once per row.
 */
package com.teldarex.core.dao;

import com.teldarex.feed2.EnclosurePersister;
import com.teldarex.feed2.FeedPersister;
import com.teldarex.feed2.LinkPersister;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.storage.model.ArticleBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Stores articles, their read state, enclosures, authors and categories.
 */
public class ArticleDao {
	private final DaoFactory db;

	public ArticleDao(DaoFactory db) {
		this.db = db;
	}

	public void insertArticle(Long id, Long feedId, String guid, String headline, String link, String description,
			Timestamp published, Timestamp acquired) throws DaoException {
		// The values go in the table's column order; the ninth column, the read flag, is always
		// FALSE, so every new article starts unread.
		db.update("INSERT INTO article VALUES (?, ?, ?, ?, ?, ?, ?, ?, FALSE)", id, feedId, guid, headline, link,
				description, published, acquired);
	}

	public void deleteArticle(Long id) throws DaoException {
		// The rows that refer to the article are removed before the article row itself.
		db.update("DELETE FROM enclosure WHERE article_id = ?", id);
		db.update("DELETE FROM article_link WHERE article_id = ?", id);
		db.update("DELETE FROM category WHERE article_id = ?", id);
		db.update("DELETE FROM article WHERE id = ?", id);
	}

	/** Hands the stored articles of the feed to the builder */
	public void loadArticles(Long feedId, final ArticleBuilder builder) throws DaoException {
		// Newest published first; the id breaks ties between equal dates.
		db.query("SELECT id, guid, headline, link, description, published, acquired, read_flag FROM article"
				+ " WHERE feed_id = ? ORDER BY published DESC, id", new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException, DaoException {
				builder.setId(row.getLong(1));
				builder.setGuid(row.getString(2));
				builder.setTitle(row.getString(3));
				builder.setLink(row.getString(4));
				builder.setDescription(row.getString(5));
				builder.setTimestamp(row.getTimestamp(6));
				// The acquired time is handed over as its string form, not as a timestamp.
				builder.setDate(row.getTimestamp(7).toString());
				// The stored flag becomes the builder's READ or UNREAD tag.
				builder.setTag(row.getBoolean(8) ? ArticleBuilder.READ : ArticleBuilder.UNREAD);
				builder.add();
			}
		}, feedId);
	}

	public void setRead(Long id, boolean read) throws DaoException {
		// A count of zero updated rows means no article has that id, which is reported as
		// FeedLoadException, a DaoException.
		if (0 == db.update("UPDATE article SET read_flag = ? WHERE id = ?", read, id)) {
			throw new FeedLoadException("No article " + id);
		}
	}

	public void addEnclosure(Long id, String type, long length, String url) throws DaoException {
		db.update("INSERT INTO enclosure VALUES (?, ?, ?, ?)", id, type, length, url);
	}

	public void addAuthor(Long id, String name, String url, String email) throws DaoException {
		// Authors live in article_link; name, url and email fill its second to fourth columns,
		// which loadAuthors reads back as rel, href and title.
		db.update("INSERT INTO article_link VALUES (?, ?, ?, ?)", id, name, url, email);
	}

	public void addCategory(Long id, String name, String value) throws DaoException {
		db.update("INSERT INTO category VALUES (?, ?, ?)", id, name, value);
	}

	/** Hands the stored enclosures of the article to the persister */
	public void loadEnclosures(Long id, final EnclosurePersister persister) throws DaoException {
		db.query("SELECT type, length, url FROM enclosure WHERE article_id = ?", new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				persister.setType(row.getString(1));
				persister.setLength(row.getLong(2));
				persister.setUrl(row.getString(3));
				persister.addEnclosure();
			}
		}, id);
	}

	/** Hands the stored authors of the article to the persister */
	public void loadAuthors(Long id, final LinkPersister persister) throws DaoException {
		// rel, href and title are the same columns addAuthor filled with name, url and email, read
		// back in that order.
		db.query("SELECT rel, href, title FROM article_link WHERE article_id = ?", new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				persister.setName(row.getString(1));
				persister.setUrl(row.getString(2));
				persister.setEmail(row.getString(3));
				persister.addAuthor();
			}
		}, id);
	}

	/** Hands the stored categories of the article to the persister */
	public void loadCategories(Long id, final FeedPersister persister) throws DaoException {
		// Each row's name and value become one category on the persister.
		db.query("SELECT name, val FROM category WHERE article_id = ?", new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				persister.setName(row.getString(1));
				persister.setValue(row.getString(2));
				persister.addCategory();
			}
		}, id);
	}
}
