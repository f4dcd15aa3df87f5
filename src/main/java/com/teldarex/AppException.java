package com.teldarex;

/**
 * An error that ends the program's start; its message is shown to the user.
 */
public class AppException extends RuntimeException {

	/**
	 * Declared because RuntimeException is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
