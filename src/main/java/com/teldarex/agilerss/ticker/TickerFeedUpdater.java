/*
 * Passes newly fetched articles on to a ContentListener ticker, but only for feeds whose settings
 * have SHOW_IN_TICKER set. Both fetch callbacks read each article's headline, link and description
 * through one shared ListHolder and hand them, with the source's icon, to the ticker's addItem.
 * The other listener callbacks do nothing.
 */
package com.teldarex.agilerss.ticker;

import com.teldarex.listener.impl.ListHolder;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.CountListener;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.feed2.FeedUpdateListener;
import com.teldarex.feed2.FeedWriter;

import java.util.Collection;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public class TickerFeedUpdater implements CountListener, FeedUpdateListener {

	private ContentListener ticker;
	/**
	 * Single holder reused for every article: showFeedItem fills it and reads it back straight
	 * away, so at any time it only holds the last article written.
	 */
	private ListHolder feedInfo;
	private final static Logger logger = Logger.getLogger(TickerFeedUpdater.class);

	public TickerFeedUpdater(ContentListener subscriber) {
		this.ticker = subscriber;
		this.feedInfo = new ListHolder();
	}

	@Override
	public void onArticlesFetched(Feed feed, Collection<Article> list) {
		Icon imageIcon = feed.getIcon();
		if (isShownInTicker(feed)) {
			logger.debug("Refreshable Feed Name:" + feed.getName() + " Image:" + feed.getIcon());
			for (Article article : list) {
				showFeedItem(imageIcon, article);
			}
		}
	}

	@Override
	public void onArticlesRemoved(Feed feed, Collection<Article> list) {
	}

	@Override
	public void onFeedChanged(Feed feed, Collection<Article> list) {
	}

	@Override
	public void onArticles(FeedWriter feedWriter, Collection<Article> list, boolean isRead) {
	}

	@Override
	public void onNewArticles(FeedWriter feedWriter, Collection<Article> articles) {
		Icon imageIcon = feedWriter.getIcon();
		if (isShownInTicker(feedWriter)) {
			logger.debug("Virtual Feed Name:" + feedWriter.getName() + " Image:" + feedWriter.getIcon());
			for (Article article : articles) {
				boolean show = true;
				// articles from a hidden source are only shown when the writer itself is not hidden
				if (article.getFeed().isHidden()) {
					// Example: source hidden and writer hidden gives skipped; source hidden and
					// writer visible gives shown; a visible source leaves show true.
					show = feedWriter.isHidden() ? false : true;
				}
				if (show) {
					showFeedItem(imageIcon, article);
				}
			}
		}
	}

	private void showFeedItem(Icon imageIcon, Article article) {
		// Both write calls fill feedInfo before the three getters read it back.
		article.writeFields(feedInfo);
		article.writeTo(feedInfo);
		String headline = feedInfo.getHeadline();
		String link = feedInfo.getLink();
		String description = feedInfo.getDescription();
		ticker.addItem(article, imageIcon, headline, link, description);
	}

	@Override
	public void onFeedUpdated(FeedWriter feedWriter) {
	}

	private boolean isShownInTicker(ConfigurableFeed feed) {
		// Feed and FeedWriter are both checked here as ConfigurableFeed, each by its own settings.
		return feed.getSettings().getBoolean(FeedSettings.SHOW_IN_TICKER);
	}
}
