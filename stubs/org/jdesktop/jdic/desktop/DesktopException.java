/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.DesktopException (JDIC is
 * served by no registry): the desktop could not run the request.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesktopException(String message, Throwable cause) {
		super(message, cause);
	}
}
