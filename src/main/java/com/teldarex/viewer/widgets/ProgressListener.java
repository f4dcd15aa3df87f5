package com.teldarex.viewer.widgets;

/**
 * A interface to get notified of progress events.
 *
 */
public interface ProgressListener {
	void onCancel();
	void onRetry();
	/**
	 * Only an int step is passed; cancel and retry carry no data.
	 */
	void onProgress( int step );
}
