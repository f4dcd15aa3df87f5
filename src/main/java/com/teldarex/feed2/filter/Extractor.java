package com.teldarex.feed2.filter;

import java.io.Serializable;

/**
 * Takes a value out of an item.
 */
public interface Extractor<T, V> extends Serializable {

	/**
	 * May give null; TextAttribute then treats the article as not matching.
	 */
	V extract(T item);
}
