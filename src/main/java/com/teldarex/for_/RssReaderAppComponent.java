/*
 * Hooks the JADE feed agents into the application when the system property startJadeAgents is
 * true. In that case start launches RssReaderBooter and adds a Tools menu entry; the entry opens a
 * dialog listing the served feeds, grouped by agent platform. Otherwise a factory is still
 * registered for the JADE feed format. stop stops the booter only when the agents were enabled.
 */
package com.teldarex.for_;

import com.teldarex.Component2;
import com.teldarex.BootContext;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.for_.boot.RssReaderBooter;
import com.teldarex.for_.cache.NewsFeed;
import com.teldarex.for_.cache.NewsFeedsDialog;
import com.teldarex.void_.feed.AttributeFactoryRegistry;

import jade.core.AID;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

public class RssReaderAppComponent implements Component2 {

	private final Logger logger = Logger.getLogger(RssReaderAppComponent.class);

	/**
	 * Boolean.getBoolean is true only if the system property equals "true", ignoring case; the
	 * value is fixed when the component is created.
	 */
	private final boolean jadeAgentsEnabled = Boolean
			.getBoolean("startJadeAgents");
	private RssReaderBooter booter;

	@Override
	public void start(BootContext beans) {

		if (jadeAgentsEnabled) {
			this.booter = new RssReaderBooter();
			this.booter.start();

			addNewsAgentsAction(beans);
		} else {
			// Fills the JADE format slot that RssReaderAgent would otherwise fill at setup.
			AttributeFactoryRegistry.register(FeedFormat.JADE, new NoOpRepositoryFactory());
		}
	}

	/** Tools > News agents: the dialog that subscribes to the feeds the agents serve */
	private void addNewsAgentsAction(final BootContext context) {
		context.getMenuSite().addMenuItem(this, new String[] { "tools" },
				context.getMainFrame().createAction("action.newsAgents", new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						// Served feeds are read each time the action runs, so the dialog shows
						// what the agent has found by then.
						new NewsFeedsDialog(context.getFeedService().getRootFolder(), servedFeeds());
					}
				}));
	}

	/** The feeds the reader agent found, under the platform of their agent */
	private static Map<String, Collection<NewsFeed>> servedFeeds() {
		Map<String, Collection<NewsFeed>> feeds = new TreeMap<String, Collection<NewsFeed>>();
		// Copying into a TreeMap orders the URLs, and the outer TreeMap orders the platforms.
		for (Map.Entry<String, String> served : new TreeMap<String, String>(RssReaderAgent.getServedFeeds()).entrySet()) {
			// The stored value is the full agent name; getHap gives its platform part, which
			// serves as the group key.
			AID agent = new AID(served.getValue(), true);
			if (!feeds.containsKey(agent.getHap())) {
				feeds.put(agent.getHap(), new ArrayList<NewsFeed>());
			}
			feeds.get(agent.getHap()).add(new NewsFeed(agent.getLocalName(), served.getKey(), served.getValue()));
		}
		return feeds;
	}

	@Override
	public void stop() {
		logger.debug("Start Stop Component RssReaderAppComponent ... ");
		if (jadeAgentsEnabled) {
			// booter exists only when the agents were enabled at start.
			booter.stop();

		}
		logger.debug("End Stop Component RssReaderAppComponent ... ");
	}

	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public void destroy() {
	}

}
