package com.teldarex.core.dao;

/**
 * An article or feed to load is not in the database.
 */
public class FeedLoadException extends DaoException {

	private static final long serialVersionUID = 1L;

	public FeedLoadException(String message) {
		// There is no cause to pass: the row is missing and nothing else failed.
		super(message, null);
	}
}
