package com.teldarex.core.dao;

/**
 * The data folder's database could not be read or written.
 */
public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Always built with a cause, so the underlying error is kept.
	 */
	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
