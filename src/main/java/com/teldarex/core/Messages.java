package com.teldarex.core;

/**
 * Localized message lookup.
 * <p>
 * Each lookup has two names: {@link #getString} and {@link #getText},
 * {@link #getStringOrDefault} and {@link #getTextOr}, {@link #format} and
 * {@link #getFormatted}. An implementation gives one name of each pair; the
 * other one hands on to it.
 */
public interface Messages {

	/**
	 * Return the message for the key.
	 * 
	 * @throws java.util.MissingResourceException
	 *             if the key is not in the bundle
	 */
	default String getString(String key) {
		return getText(key);
	}

	/** Return the message for the key, or the default if there is none */
	default String getStringOrDefault(String key, String defaultValue) {
		return getTextOr(key, defaultValue);
	}

	/** Return the message for the key formatted with the given arguments */
	default String format(String key, Object... args) {
		return getFormatted(key, args);
	}

	/** Return the character code of the mnemonic kept under the key */
	int getInt(String key);

	/** The same as {@link #getString} */
	default String getText(String key) {
		return getString(key);
	}

	/** The same as {@link #getStringOrDefault} */
	default String getTextOr(String key, String defaultValue) {
		return getStringOrDefault(key, defaultValue);
	}

	/** The same as {@link #format} */
	default String getFormatted(String key, Object... args) {
		return format(key, args);
	}
}
