package com.teldarex.feed2;

/**
 * A feed of an import could not be subscribed.
 */
public class BuildException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Feed.build puts the feed's name before the cause's message.
	 */
	public BuildException(String msg, Exception cause) {
		super(msg, cause);
	}
}
