package com.teldarex.feed2;

/**
 * The base of the feed model's checked exceptions.
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public BaseException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the cause, so its stack trace is reported with this exception.
	 */
	public BaseException(String msg, Exception x) {
		super(msg, x);
	}
}
