package com.teldarex.core;

/**
 * Localized message lookup.
 */
public interface Messages {

	/**
	 * Return the message for the key.
	 * 
	 * @throws java.util.MissingResourceException
	 *             if the key is not in the bundle
	 */
	String getString(String key);

	/** Return the message for the key, or the default if there is none */
	String getStringOrDefault(String key, String defaultValue);

	/** Return the message for the key formatted with the given arguments */
	String format(String key, Object... args);

	/** Return the character code of the mnemonic kept under the key */
	int getInt(String key);
}
