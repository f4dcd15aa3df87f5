package com.teldarex.core;

import java.util.Locale;

/*
 * Implementation of message lookup, based on named resource bundle.
 */
public class MessageBundle implements Messages {

	/** Name of the bundle; the bundle is looked up on each call */
	private final String baseName;

	/** The locale of the lookups, or null for the default locale of each call */
	private Locale locale;

	/**
	 * With no locale set, every lookup uses the default locale at the time of the call.
	 */
	public MessageBundle(String baseName) {
		this.baseName = baseName;
	}

	/** Return an integer-valued message */
	@Override
	public int getInt(String key) {
		return bundle().getInt(key);
	}

	/** Return a formatted message with the given arguments */
	@Override
	public String format(String key, Object... args) {
		return bundle().format(key, args);
	}

	/** Return a message */
	@Override
	public String getString(String key) {
		return bundle().getString(key);
	}
	
	/** Return the message that can be found at the given key, or the default */
	@Override
	public String getStringOrDefault(String key, String defaultValue) {
		return bundle().getStringOrDefault(key, defaultValue);
	}

	/**
	 * The bundle is loaded once here, before the instance is built. Later lookups still go through
	 * bundle() on every call.
	 */
	public static MessageBundle create(String name, Locale locale) {
		BundleFactory.loadBundle(name, locale);
		MessageBundle bundle = new MessageBundle(name);
		bundle.locale = locale;
		return bundle;
	}

	/** Return the message bundle for the bundle's locale, or else the default locale */
	private Messages bundle() {
		return BundleFactory.loadBundle(baseName, null != locale ? locale : Locale.getDefault());
	}

}
