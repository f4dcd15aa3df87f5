/*
 * Base component that keeps the BootContext given to start for subclasses to read through getSite;
 * stop only logs through stopComponent, and getOrder returns 1.
 */
package com.teldarex.agilerss.menu;

import com.teldarex.BootContext;
import com.teldarex.Component2;

import org.apache.log4j.Logger;

public class AbstractClientOperation implements Component2 {

	/**
	 * Default site.
	 */
	private BootContext site;


	/** Logging. **/
	private final static Logger logger = Logger.getLogger(AbstractClientOperation.class);

	public void start(BootContext site) throws Exception {
		this.site = site;
	}

	public void onSiteAttached(BootContext site) {		
	}

	public void stopComponent() {
		logger.debug("Start Stop Component AbstractClientOperation ... ");
		logger.debug("End Stop Component AbstractClientOperation ... ");
	}

	protected final BootContext getSite() {
		// Requires start to have run first; with assertions off, an earlier call returns null.
		assert null != site;
		return site;
	}


	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public void stop() {
		stopComponent();
	}
}
