/*
 * Checks a name and, on failure, stores a localized error message that getErrorMessage returns. A
 * passing check does not reset it, so the message from the last failure remains.
 */
package com.teldarex.core.validation;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.MessageBundle;

public class NameValidator {

	private final MessageBundle messages = BundleFactory.getBundle("nameAndUrlValidator"); //$NON-NLS-1$

	private String errorMessage = ""; //$NON-NLS-1$

	
	public boolean isValid(String name) {
		boolean valid = false;
		
		// Edge spaces are checked first, so " " gets the spaces message, not the empty-name
		// message.
		if(!hasEdgeSpaces(name)) {
			if(!isBlank(name)) {
				valid = true;
			}
			else {
				errorMessage = messages.getString("errorName.emptyName.text"); //$NON-NLS-1$
			}
		}
		else {
			errorMessage = messages.format("errorName.startOrEndSpaces.text", new Object[] { name }); //$NON-NLS-1$
		}
		
		return valid;
	}

	private boolean hasEdgeSpaces(String name) {
		return name.startsWith(" ") || name.endsWith(" "); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static boolean isBlank(String name) {
		String trimmedName = name.trim();
		
		return trimmedName.equals(""); //$NON-NLS-1$
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
