/*
 * Writes folders, feeds, virtual feeds and per-feed settings through the shared DaoFactory, and
 * rebuilds the whole folder tree from those tables. Deletions remove child rows first and recurse
 * through subfolders. loadRoot creates the root on an empty database, then loadFolder walks the
 * tree depth first. For each folder it reads the feeds, then the virtual feeds through a
 * FeedListBuilder, then the subfolders, each group ordered by id.
 */
package com.teldarex.persistence.dao;

import com.teldarex.P.O0OO.feed.Feed;
import com.teldarex.P.O0OO.feed.FeedEntryData;
import com.teldarex.P.O0OO.feed.FeedFolder;
import com.teldarex.P.O0OO.feed.FeedListBuilder;
import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.ArticleSource;
import com.teldarex.feed2.FeedWriter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stores the folders, feeds and virtual feeds, and reads the feed tree back.
 */
public class FolderDao {
	private final DaoFactory db;

	FolderDao(DaoFactory db) {
		this.db = db;
	}

	public Long nextId() throws DaoException {
		return db.nextId();
	}

	public void insertFolder(Long id, Long parentId, String name) throws DaoException {
		// The fourth column is left NULL.
		db.update("INSERT INTO folder VALUES (?, ?, ?, NULL)", id, parentId, name);
	}

	public void insertFeed(Long id, Long folderId, String name, String url, String type, int refresh,
			String lastError, String description, long errorTimestamp, FeedEntryData data) throws DaoException {
		// Values bind by position, so their order must match the feed table's column order; data
		// must not be null.
		db.update("INSERT INTO feed VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, folderId, name,
				url, type, refresh, lastError, description, errorTimestamp, data.getTitle(), data.getLink(),
				data.getAuthor(), data.getDescription(), data.getFavicon(), data.getContent(), data.getPublished());
	}

	public void updateFeedRefresh(Long id, int refresh) throws DaoException {
		db.update("UPDATE feed SET refresh = ? WHERE id = ?", refresh, id);
	}

	/** Stores the outcome of a fetch: the error, and the details for the next one */
	public void updateFeedStatus(Long id, String lastError, String description, long timestamp) throws DaoException {
		db.update("UPDATE feed SET last_error = ?, description = ?, error_ts = ? WHERE id = ?", lastError, description,
				timestamp, id);
	}

	public void insertVirtualFeed(Long id, Long folderId, String name, String filter, boolean system)
			throws DaoException {
		db.update("INSERT INTO virtual_feed VALUES (?, ?, ?, ?, ?)", id, folderId, name, filter, system);
	}

	public void updateVirtualFeed(Long id, String name, Long folderId) throws DaoException {
		db.update("UPDATE virtual_feed SET name = ?, folder_id = ? WHERE id = ?", name, folderId, id);
	}

	public void saveSetting(Long feedId, String name, String value) throws DaoException {
		// H2's MERGE with KEY replaces the value of an existing (feed_id, name) row and inserts
		// one otherwise, so saving a name twice keeps only the last value.
		db.update("MERGE INTO feed_setting KEY (feed_id, name) VALUES (?, ?, ?)", feedId, name, value);
	}

	public Properties loadSettings(Long feedId) throws DaoException {
		final Properties settings = new Properties();
		db.query("SELECT name, val FROM feed_setting WHERE feed_id = ?", new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				settings.setProperty(row.getString(1), row.getString(2));
			}
		}, feedId);
		return settings;
	}

	public void deleteFeed(Long id) throws DaoException {
		// The article rows must still exist when the enclosure, link and category deletes run,
		// because this subquery finds their article ids by feed_id. Deleting the articles first
		// would leave those rows behind.
		String articles = "(SELECT id FROM article WHERE feed_id = ?)";
		db.update("DELETE FROM enclosure WHERE article_id IN " + articles, id);
		db.update("DELETE FROM article_link WHERE article_id IN " + articles, id);
		db.update("DELETE FROM category WHERE article_id IN " + articles, id);
		db.update("DELETE FROM article WHERE feed_id = ?", id);
		db.update("DELETE FROM feed_setting WHERE feed_id = ?", id);
		db.update("DELETE FROM feed WHERE id = ?", id);
	}

	public void deleteVirtualFeed(Long id) throws DaoException {
		db.update("DELETE FROM virtual_feed WHERE id = ?", id);
	}

	/** Deletes the folder with all it holds */
	public void deleteFolder(Long id) throws DaoException {
		// Feeds go first, then each subfolder recursively, then the virtual feeds, and the folder
		// row last, so a subtree is emptied before its parent row is removed.
		for (Long feed : ids("SELECT id FROM feed WHERE folder_id = ?", id)) {
			deleteFeed(feed);
		}
		for (Long folder : ids("SELECT id FROM folder WHERE parent_id = ?", id)) {
			deleteFolder(folder);
		}
		db.update("DELETE FROM virtual_feed WHERE folder_id = ?", id);
		db.update("DELETE FROM folder WHERE id = ?", id);
	}

	/**
	 * Reads the feed tree; on the first start the root folder is made, with
	 * the system feed of the new articles.
	 */
	public FeedFolder loadRoot(String rootName) throws DaoException {
		// Only the first returned root is used.
		List<Long> roots = ids("SELECT id FROM folder WHERE parent_id IS NULL", new Object[0]);
		if (roots.isEmpty()) {
			Long id = nextId();
			insertFolder(id, null, rootName);
			// The first start takes two ids: one for the root folder, and one for its system
			// virtual feed, which has no filter.
			insertVirtualFeed(nextId(), id, "newArticles", null, true);
			roots.add(id);
		}
		return loadFolder(roots.get(0), null);
	}

	private FeedFolder loadFolder(Long id, FeedFolder parent) throws DaoException {
		final List<Object[]> rows = new ArrayList<Object[]>();
		db.query("SELECT name, source FROM folder WHERE id = ?", collect(rows, 2), id);
		// The folder must exist: an unknown id leaves rows empty and this get fails.
		FeedFolder folder = new FeedFolder(id, (String) rows.get(0)[0], (String) rows.get(0)[1], parent, db);
		rows.clear();
		// The feed query reads 15 columns, and the indexes below follow this select list, not the
		// insert order.
		db.query("SELECT id, name, url, type, refresh, last_error, description, error_ts, title, link, author,"
				+ " favicon, content, published, summary FROM feed WHERE folder_id = ? ORDER BY id", collect(rows, 15), id);
		for (Object[] f : rows) {
			// Maps f[8] to title, f[9] link, f[10] author, f[14] summary, f[11] favicon, f[12]
			// content and f[13] published. The casts rely on getObject returning these Java types.
			FeedEntryData data = new FeedEntryData((String) f[8], (String) f[9], (String) f[10], (String) f[14],
					(String) f[11], (String) f[12], (java.sql.Timestamp) f[13]);
			// Passes f[5] last_error before f[4] refresh and f[3] type, then f[6] description and
			// f[7] error_ts, in the order the Feed constructor takes them. Each feed starts with
			// an empty article source.
			folder.add(new Feed((Long) f[0], (String) f[1], (String) f[2], data, (String) f[5], (Integer) f[4],
					(String) f[3], (String) f[6], (Long) f[7], folder, ArticleSource.EMPTY_SOURCE, db));
		}
		rows.clear();
		FeedListBuilder builder = new FeedListBuilder(folder, db);
		db.query("SELECT id, name, source, system FROM virtual_feed WHERE folder_id = ? ORDER BY id",
				collect(rows, 4), id);
		for (Object[] v : rows) {
			// One builder is reused: each row sets all four values before addFeed, and the built
			// feeds join the folder only after every row is read.
			builder.setId((Long) v[0]);
			builder.setName((String) v[1]);
			builder.setSource((String) v[2]);
			builder.setSystem((Boolean) v[3]);
			builder.addFeed();
		}
		for (FeedWriter feed : builder.getFeeds()) {
			folder.add(feed);
		}
		for (Long child : ids("SELECT id FROM folder WHERE parent_id = ? ORDER BY id", id)) {
			// Each call passes this folder as parent, so a child is built after its parent's feeds
			// and virtual feeds.
			folder.add(loadFolder(child, folder));
		}
		return folder;
	}

	private List<Long> ids(String sql, Object... args) throws DaoException {
		final List<Long> ids = new ArrayList<Long>();
		db.query(sql, new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				ids.add(row.getLong(1));
			}
		}, args);
		return ids;
	}

	/**
	 * Copies every column of the current row into a new array, because the row can't be read once
	 * the cursor moves or the statement closes.
	 */
	private static DaoFactory.RowHandler collect(final List<Object[]> rows, final int columns) {
		return new DaoFactory.RowHandler() {
			public void row(ResultSet row) throws SQLException {
				Object[] values = new Object[columns];
				for (int i = 0; i < columns; i++) {
					values[i] = row.getObject(i + 1);
				}
				rows.add(values);
			}
		};
	}
}
