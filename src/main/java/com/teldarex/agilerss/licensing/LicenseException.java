package com.teldarex.agilerss.licensing;

/**
 * The licence document can't be read or is damaged.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause is kept so the parse, decoding or I/O failure stays reachable through getCause().
	 */
	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
