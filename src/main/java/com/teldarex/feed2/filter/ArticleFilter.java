package com.teldarex.feed2.filter;

import java.io.IOException;

/**
 * Picks articles; a stored filter writes itself so that {@link FilterCodec}
 * reads it back.
 */
public interface ArticleFilter<T> {

	boolean matches(T article);

	/**
	 * An IOException here reaches FilterCodec.encode callers as IllegalStateException.
	 */
	void write(XmlWriter out) throws IOException;
}
