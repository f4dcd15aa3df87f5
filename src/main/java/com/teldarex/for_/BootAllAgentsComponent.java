/*
 * Starts the JADE platform with the manager, RSS reader and six feed agents, but only when the
 * startJadeAgents system property is true, and shuts that platform down again on stop or destroy.
 */
package com.teldarex.for_;

import com.teldarex.BootContext;
import com.teldarex.Component2;
import com.teldarex.for_.boot.AllAgentsBooter;

import org.apache.log4j.Logger;

/**
 * Component that boots all the required agents when the "startJadeAgents" system property is set.
 */
public class BootAllAgentsComponent implements Component2 {
    /**
     * Read once when the component is built; Boolean.getBoolean yields true only when the property
     * equals "true", ignoring case, so later changes to the property have no effect.
     */
    private final boolean jadeEnabled = Boolean.getBoolean("startJadeAgents");
    private final Logger logger = Logger.getLogger(BootAllAgentsComponent.class);
    private AllAgentsBooter agentBooter;

    public void start(BootContext context) {
        if (!jadeEnabled) {
            return;
        }
        agentBooter = new AllAgentsBooter();
        // Names and urls are paired by index: entry i of names becomes an agent reading urls[i],
        // so both arrays must keep the same length and order.
        String[] names = new String[] {
            "newsforgeAgent",
            "freshMeatAgent",
            "distrowatchAgent",
            "genomeBiology",
            "semiconductorScience",
            "googleBlogoscoped"
        };
        String[] urls = new String[] {
            "http://www.newsforge.com/newsforge.rss",
            "http://freshmeat.net/backend/fm-newsletter.rdf",
            "http://distrowatch.com/news/dw.xml",
            "http://genomebiology.com/rss/",
            "http://ej.iop.org/rss/0268-1242/latestpapers.rdf",
            "http://blog.outer-court.com/rss.xml"
        };
        agentBooter.boot(names, urls);

    }

    public void stop() {
        logger.debug("Start Stop Component BootAllAgentsComponent ... ");
        // Guarded by the same flag as start, so a disabled component does nothing here; when
        // enabled it needs start to have run first to create agentBooter.
        if (jadeEnabled) {
            agentBooter.stop();
        }

        logger.debug("End Stop Component BootAllAgentsComponent ... ");

    }

    public int getOrder() {
        return 1;
    }

    /**
     * Shares the stop path, so destroy and stop shut down the same way.
     */
    public void destroy() {
        stop();
    }
}
