package com.teldarex.feed2;

/**
 * An article could not be read or changed.
 */
public class ArticleException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps only a message, with no cause.
	 */
	public ArticleException(String msg) {
		super(msg);
	}
}
