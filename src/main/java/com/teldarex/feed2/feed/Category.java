package com.teldarex.feed2.feed;

import com.teldarex.feed2.Element;

/**
 * A category of an article: its name and the address of its scheme.
 */
public class Category implements Element {
	private final String name;
	private final String value;

	public Category(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * The scheme address; a category without one gives an empty text, never null.
	 */
	public String getUrl() {
		return null == value ? "" : value;
	}

	public String getLabel() {
		return name;
	}
}
