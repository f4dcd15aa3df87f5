package com.teldarex.viewer.html;

/**
 * A resource of the shown document that is fetched in the background: started
 * when a view asks for it, stopped when another document is shown.
 */
public interface ResourceTask {

	/**
	 * Begins fetching in the background.
	 */
	void start();

	/**
	 * Ends the fetch; called when another document is shown.
	 */
	void stop();
}
