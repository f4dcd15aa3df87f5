package com.teldarex.void_.feed;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleException;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.listener.impl.PageInfo;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * The operations the user runs on the feed tree and the articles.
 */
public class DefaultOntology implements Ontology {
	private static final Logger logger = Logger.getLogger(DefaultOntology.class);

	public void remove(ConfigurableFeed feed) {
		removeItem(feed);
	}

	public void removeItem(Item item) {
		if (null == item.getParent()) {
			throw new IllegalArgumentException("The root folder can't be removed");
		}
		try {
			((Folder) item.getParent()).remove(item);
		} catch (FeedException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void markAllRead(ConfigurableFeed feed) {
		markItemsRead(feed);
	}

	public void markItemsRead(Item item) {
		PageInfo articles = new PageInfo();
		item.visit(articles);
		markArticlesRead(articles.getItems());
	}

	public void markArticlesRead(Collection<Article> articles) {
		for (Article article : articles) {
			markArticleRead(article);
		}
	}

	public void markArticleRead(Article article) {
		try {
			article.markRead();
		} catch (ArticleException e) {
			logger.error("Could not mark " + article + " read", e);
		}
	}
}
