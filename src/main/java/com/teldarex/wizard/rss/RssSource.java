package com.teldarex.wizard.rss;

import com.teldarex.feed.filter.FeedFilter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * A source of feeds by category: an OPML document.
 */
public interface RssSource {

	String getDisplayName();

	List<Category> getCategories();

	/** The address of the OPML of the categories */
	URL buildUrl(List<Category> categories) throws MalformedURLException;

	void setSelectedCategories(List<Category> categories);

	/** Picks the OPML's categories that were selected, or null to take all */
	FeedFilter.Matcher getFilter();
}
