package com.teldarex;

/**
 * A start-up step, run in order before the main window is built. A step
 * that throws an {@link AppException} ends the start with its message.
 */
public interface InitAction {

	/**
	 * Throwing an AppException cleans up the earlier steps and ends the start.
	 */
	void execute(InitContext context);

	/**
	 * Called on the steps that ran when a later step fails, and on each start-up action at exit.
	 */
	void cleanup();
}
