package com.teldarex.wizard.rss;

/**
 * The keys of the values the RSS wizard's pages share.
 */
public interface WizardKeys {
	/** The list of the sources */
	String RSS_SOURCES = "rssSources";
	/** The chosen source */
	String RSS_SELECTED = "rssSelected";
	/** The URL of the chosen source's OPML */
	String RSS_OPML_URL = "rssOpmlUrl";
}
