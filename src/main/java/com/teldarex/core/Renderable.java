package com.teldarex.core;

import java.util.Map;

/**
 * Something that renders itself as text from named values.
 */
public interface Renderable {

	/**
	 * Return the text with the given values filled in.
	 * 
	 * @throws MissingVariableException
	 *             if a variable the text names has no value
	 */
	String render(Map<String, String> values);

	/** A variable has no value to render */
	class MissingVariableException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		/**
		 * Unchecked, so callers of render need not declare it.
		 */
		public MissingVariableException(String name) {
			// The message names the variable that had no value.
			super("No value for the variable " + name);
		}
	}
}
