/*
 * Presents a folder's unread articles as one feed, combining an article filter that passes only
 * articles whose isRead is false, a name read from a resource bundle, and a system flag.
 */
package com.teldarex.void_.feed;

import com.teldarex.P.O0OO.feed.VirtualFeed;
import com.teldarex.core.BundleFactory;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.feed2.filter.XmlWriter;

import java.io.IOException;

/**
 * The system feed of the unread articles of a folder.
 */
public class UnreadFeed extends VirtualFeed {

	public UnreadFeed(Folder folder) {
		// Besides matching, the filter serializes itself as the bare text unread.
		super(null, "unread", new ArticleFilter<Article>() {
			public boolean matches(Article article) {
				return !article.isRead();
			}

			public void write(XmlWriter out) throws IOException {
				out.writeText("unread");
			}
		}, folder, null);
	}

	@Override
	public String getName() {
		return BundleFactory.getBundle("defaultPersistentVirtualFeed").getString("virtualFeed.unread");
	}

	@Override
	public boolean isSystem() {
		return true;
	}
}
