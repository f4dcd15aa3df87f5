/*
 * Adds update-listener registration and an Ontology setter to ConfigurableFeed.
 */
package com.teldarex.feed2;

public interface FeedWriter extends ConfigurableFeed {
	void addListener(FeedUpdateListener fl);

	void removeListener(FeedUpdateListener fl);

	void setOntology(Ontology o);
}
