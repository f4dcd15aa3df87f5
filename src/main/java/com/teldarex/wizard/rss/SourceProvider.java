package com.teldarex.wizard.rss;

import java.util.List;

/**
 * Gives the RSS sources the wizard offers.
 */
public interface SourceProvider {

	List<RssSource> getSources();
}
