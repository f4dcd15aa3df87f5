package com.teldarex.void_.feed;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.ArticleException;
import com.teldarex.feed2.ArticleList;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.listener.impl.CollectingResultListener;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.model.ArticleVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * The operations the user runs on the feed tree and the articles. Feeds are
 * refreshed in the background, on request and when their refresh interval
 * has passed (checked each minute).
 */
public class DefaultOntology implements Ontology {
	private static final Logger logger = Logger.getLogger(DefaultOntology.class);
	private final FeedService feeds;
	/**
	 * One daemon thread: refreshes run one at a time in order, and they don't keep the JVM
	 * running.
	 */
	private final ScheduledExecutorService refresher = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory() {
				public Thread newThread(Runnable task) {
					Thread thread = new Thread(task, "Feed refresh");
					thread.setDaemon(true);
					return thread;
				}
			});

	public DefaultOntology(FeedService feeds) {
		this.feeds = feeds;
		// With a fixed delay, the next check starts a minute after the last one ends, so slow
		// refreshes never overlap.
		refresher.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				refreshDue(System.currentTimeMillis());
			}
		}, 1, 1, TimeUnit.MINUTES);
	}

	/** Refreshes the feeds whose refresh interval has passed */
	public void refreshDue(long now) {
		for (Feed feed : feeds.getFeeds()) {
			if (feed.isDue(now)) {
				feed.refresh();
			}
		}
	}

	public void handle(ConfigurableFeed feed) {
		handleItem(feed);
	}

	public void handleItem(Item item) {
		// Targets are gathered on the caller's thread; only the refreshing runs in the background.
		final List<Feed> targets = new ArrayList<Feed>();
		if (item instanceof Feed) {
			targets.add((Feed) item);
		} else if (item instanceof Folder) {
			((Folder) item).visit(new CollectingResultListener(targets));
		}
		// Queued behind any check or refresh that is already running.
		refresher.execute(new Runnable() {
			public void run() {
				for (Feed feed : targets) {
					feed.refresh();
				}
			}
		});
	}

	/** Stops the background refreshes */
	public void dispose() {
		// Interrupts the running refresh and drops the queued ones; the refresher can't be
		// restarted.
		refresher.shutdownNow();
	}

	public void remove(ConfigurableFeed feed) {
		removeItem(feed);
	}

	public void removeItem(Item item) {
		// Only the root folder has no parent.
		if (null == item.getParent()) {
			throw new IllegalArgumentException("The root folder can't be removed");
		}
		// A failed removal is only logged; the caller is not told.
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
			// Each article is marked on its own, so one failure does not stop the rest.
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

	public void markArticlesUnread(Collection<Article> articles) {
		for (Article article : articles) {
			markArticleUnread(article);
		}
	}

	public void markArticleUnread(Article article) {
		try {
			article.markUnread();
		} catch (ArticleException e) {
			logger.error("Could not mark " + article + " unread", e);
		}
	}

	public void removeArticles(ArticleList articles) {
		removeGroup(Collections.singletonList(articles));
	}

	public void removeGroup(Collection<ArticleList> lists) {
		// Groups articles by feed in first-seen order, for example a1 of F1, b1 of F2 and a2 of F1
		// give F1: [a1, a2] and F2: [b1].
		final Map<Feed, List<Article>> byFeed = new LinkedHashMap<Feed, List<Article>>();
		for (ArticleList list : lists) {
			list.accept(new ArticleVisitor() {
				public void visit(Article article) {
					if (!byFeed.containsKey(article.getFeed())) {
						byFeed.put(article.getFeed(), new ArrayList<Article>());
					}
					byFeed.get(article.getFeed()).add(article);
				}
			});
		}
		// One removeArticles call per feed; a failing feed is logged and the others still go on.
		for (Map.Entry<Feed, List<Article>> feed : byFeed.entrySet()) {
			try {
				feed.getKey().removeArticles(feed.getValue());
			} catch (FeedException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}
}
