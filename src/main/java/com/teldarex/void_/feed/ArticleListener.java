package com.teldarex.void_.feed;

import com.teldarex.feed2.Article;

/**
 * Listener that addressing article change.
 *
 */
public interface ArticleListener {
	
	public void markRead(Long fid);
	public void addArticles(Long fid, Article... articles);
	public void addArticle(Long article_id);

}
