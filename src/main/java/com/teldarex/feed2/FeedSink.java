package com.teldarex.feed2;

import java.util.Collection;

public interface FeedSink {
	void add(Feed feed);
	void addArticles(Feed feed, Collection<Article> articles);
	void rename(Feed feed, String name);
}
