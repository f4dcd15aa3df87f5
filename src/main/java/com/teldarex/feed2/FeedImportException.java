package com.teldarex.feed2;

/**
 * A feed could not be subscribed.
 */
public class FeedImportException extends FeedException {

	private static final long serialVersionUID = 1L;

	/**
	 * As a FeedException, it is caught wherever FeedException is, for example in the import feed's
	 * build.
	 */
	public FeedImportException(String msg) {
		super(msg);
	}
}
