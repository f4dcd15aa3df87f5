/*
 * Passes a message, and optionally a cause, straight to BaseException's constructors.
 */
package com.teldarex.feed2;

public class FeedException extends BaseException {
	public FeedException(String msg) {
		super(msg);
	}

	public FeedException(String msg, Exception x) {
		super(msg, x);
	}
}
