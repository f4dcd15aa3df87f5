package com.teldarex.feed2.filter;

/**
 * Collects the stored form of a filter.
 */
public class XmlWriter {
	private final StringBuilder text = new StringBuilder();

	/**
	 * Appends the value as it is, without any escaping.
	 */
	public void writeText(String value) {
		text.append(value);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
