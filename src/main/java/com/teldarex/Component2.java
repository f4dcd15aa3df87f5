package com.teldarex;

/**
 * A part of the program that the start runs once the main window stands:
 * started in the order of {@link #getOrder()}, stopped in reverse order on
 * exit, then destroyed.
 */
public interface Component2 {

	/** Starts the component in the given context */
	void start(BootContext context) throws Exception;

	/** Stops the component when the program ends */
	void stop();

	/** The components with the lower order start first */
	int getOrder();

	/** Releases what the component still holds after it was stopped */
	default void destroy() {
	}
}
