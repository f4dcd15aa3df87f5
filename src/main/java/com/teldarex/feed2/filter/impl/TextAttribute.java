/*
 * Tests the string its extractor pulls out of an article for a case-insensitive substring; the key
 * also looks up the label shown to the user.
 */
package com.teldarex.feed2.filter.impl;

import com.teldarex.core.Messages;
import com.teldarex.feed2.filter.ArticleAttribute;
import com.teldarex.feed2.filter.Extractor;

/**
 * A text attribute: it matches an article whose value holds the text, in
 * any case.
 */
public class TextAttribute<T> implements ArticleAttribute<T> {
	private final String key;
	private final Extractor<T, String> extractor;
	private final Messages labels;

	public TextAttribute(String key, Extractor<T, String> extractor, Messages labels) {
		this.key = key;
		this.extractor = extractor;
		this.labels = labels;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return labels.getString(key);
	}

	public boolean matches(T article, String text) {
		String value = extractor.extract(article);
		// A null value never matches; an empty text matches any non-null value, and "Java News"
		// matches "news".
		return null != value && value.toLowerCase().contains(text.toLowerCase());
	}
}
