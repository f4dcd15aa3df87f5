/*
 * Contract for removing by name, searching articles through a filter, applying settings and
 * obtaining a writer.
 */
package com.teldarex.feed2;

import com.teldarex.feed2.filter.ArticleFilter;

public interface FeedLookup {
	void remove(String name);

	void search(ArticleFilter<Article> articleFilter);

	void apply(LookupSetting setting);

	FeedWriter writer() throws BaseException;
}
