package com.teldarex.feed.task;

/**
 * A long task whose progress is shown, and which the user can cancel.
 */
public interface ProgressTask {

	/** Stops the task */
	void cancel();
}
