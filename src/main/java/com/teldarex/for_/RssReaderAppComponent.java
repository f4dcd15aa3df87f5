package com.teldarex.for_;

import com.teldarex.Component2;
import com.teldarex.BootContext;
import com.teldarex.for_.boot.RssReaderBooter;

import org.apache.log4j.Logger;

public class RssReaderAppComponent implements Component2 {

	private final Logger logger = Logger.getLogger(RssReaderAppComponent.class);

	private static boolean jadeAgentsEnabled = Boolean
			.getBoolean("startJadeAgents");
	private RssReaderBooter booter;
	private RssReaderAgent rssReaderAgent;

	@Override
	public void start(BootContext beans) {

		if (jadeAgentsEnabled) {
			this.booter = new RssReaderBooter();
			this.booter.start();

			this.rssReaderAgent = new RssReaderAgent();
		}
	}

	@Override
	public void stop() {
		logger.debug("Start Stop Component RssReaderAgentAppComp ... ");
		if (jadeAgentsEnabled) {
			rssReaderAgent.takeDown();

		}
		logger.debug("End Stop Component RssReaderAgentAppComp ... ");
	}

	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public void destroy() {
	}

}
