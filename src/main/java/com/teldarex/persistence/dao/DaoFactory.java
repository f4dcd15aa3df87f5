/*
 * Opens the H2 feed database in the data folder, runs the bundled schema script on it, and builds
 * the folder and article DAOs over the one shared connection. The DAOs reach the database only
 * through update, query and nextId. These bind positional arguments and, being synchronized, run
 * one statement at a time on that connection.
 */
package com.teldarex.persistence.dao;

import com.teldarex.core.dao.ArticleDao;
import com.teldarex.core.dao.DaoException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The feed database of the data folder (H2, <tt>feeds.mv.db</tt>), its schema
 * made from <tt>/db/schema.sql</tt>, and the DAOs that work on it.
 */
public class DaoFactory {

	/** Reads the rows of a query */
	public interface RowHandler {
		/**
		 * Called once per row while the cursor sits on it; the result set is closed after the
		 * query, so values must be copied out here.
		 */
		void row(ResultSet row) throws SQLException, DaoException;
	}

	private final Connection connection;
	private final FolderDao folderDao;
	private final ArticleDao articleDao;

	public DaoFactory(File dataDir) throws DaoException {
		try {
			connection = DriverManager.getConnection("jdbc:h2:" + new File(dataDir, "feeds").getAbsolutePath());
			InputStream in = DaoFactory.class.getResourceAsStream("/db/schema.sql");
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			Statement statement = connection.createStatement();
			// The script is split at every semicolon and each non-blank piece is run. This happens
			// on each construction, so also against an existing database, and any piece that fails
			// there makes the constructor throw.
			for (String sql : schema.split(";")) {
				if (sql.trim().length() > 0) {
					statement.execute(sql);
				}
			}
			statement.close();
		} catch (SQLException e) {
			throw new DaoException("Could not open the feed database", e);
		} catch (IOException e) {
			throw new DaoException("Could not read the database schema", e);
		}
		// The DAOs are made only after the schema has run, and both share this factory's
		// connection.
		folderDao = new FolderDao(this);
		articleDao = new ArticleDao(this);
	}

	public FolderDao getFolderDao() {
		return folderDao;
	}

	public ArticleDao getArticleDao() {
		return articleDao;
	}

	/** A new id for a folder, feed or article */
	public Long nextId() throws DaoException {
		// A one-slot array lets the anonymous handler store the value; it stays null if the
		// sequence query returns no row.
		final Long[] id = new Long[1];
		query("SELECT NEXT VALUE FOR ids", new RowHandler() {
			public void row(ResultSet row) throws SQLException {
				id[0] = row.getLong(1);
			}
		});
		return id[0];
	}

	/** Runs an insert, update or delete */
	public synchronized int update(String sql, Object... args) throws DaoException {
		try {
			PreparedStatement statement = prepare(sql, args);
			try {
				return statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			throw new DaoException("Database update failed: " + sql, e);
		}
	}

	/** Runs a query and hands each row to the handler */
	public synchronized void query(String sql, RowHandler handler, Object... args) throws DaoException {
		try {
			PreparedStatement statement = prepare(sql, args);
			try {
				ResultSet rows = statement.executeQuery();
				while (rows.next()) {
					handler.row(rows);
				}
			} finally {
				// Closing the statement also closes its result set, so no handler can use rows
				// after query returns.
				statement.close();
			}
		} catch (SQLException e) {
			throw new DaoException("Database query failed: " + sql, e);
		}
	}

	public synchronized void close() {
		try {
			connection.close();
		} catch (SQLException e) {
			// closing anyway
		}
	}

	private PreparedStatement prepare(String sql, Object... args) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			// JDBC parameters count from 1, so args[0] binds the first ? and the number of args
			// must match the placeholders.
			statement.setObject(i + 1, args[i]);
		}
		return statement;
	}
}
