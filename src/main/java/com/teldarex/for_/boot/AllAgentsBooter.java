/*
 * Launches one JADE container holding a manager agent, an RSS reader agent and one FeedAgent per
 * name and URL pair, and keeps the launcher so stop can shut it down. The spec string is assembled
 * as manager, reader, then feeds, separated by single spaces, and handed to AgentServiceHelper
 * with the detached flag cleared. A failed launch is only logged; launcher keeps its earlier
 * value, null on a first boot, so stop then does nothing.
 */
package com.teldarex.for_.boot;

import com.teldarex.for_.jadehelper.AgentServiceHelper;

import jade.BootException;

import org.apache.log4j.Logger;

public class AllAgentsBooter {
    private static final Logger logger = Logger.getLogger(AllAgentsBooter.class);

    private AgentServiceHelper helper = new AgentServiceHelper();
    private AgentLauncher launcher;

    public void boot(String[] names, String[] urls) {
        // Only one attempt is made; there is no retry with the other flag value.
        String[] args = buildArgs(false, names, urls);
        try {
            launcher = new AgentLauncher(args);
        } catch (BootException e1) {
            logger.error("Could not init JADE agent!Details: " + e1.getMessage());
        }
    }

    /** Stops the platform it booted */
    public void stop() {
        // Null when boot was never called or every launch so far has failed.
        if (null != launcher) {
            launcher.stop();
        }
    }

    private String buildFeedArgs(String[] names, String[] urls) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String url = urls[i];
            sb.append(name + ":com.teldarex.for_.FeedAgent(" + url + ")");
            // The separator is skipped after the last entry, so there is no trailing space; with
            // empty names the result is an empty string.
            if (i != names.length-1) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    private String managerArgs() {
        return "managerAgent:com.teldarex.for_.ManagerAgent";
    }

    private String rssReaderArgs() {
        return "rssReaderAgent:com.teldarex.for_.RssReaderAgent";
    }
    private String[] buildArgs(boolean detached, String[] names, String[] urls) {
        // For names {a} and urls {u} this yields "managerAgent:com.teldarex.for_.ManagerAgent
        // rssReaderAgent:com.teldarex.for_.RssReaderAgent a:com.teldarex.for_.FeedAgent(u)".
        StringBuilder all = new StringBuilder();
        all.append(managerArgs());
        all.append(" ");
        all.append(rssReaderArgs());
        all.append(" ");
        all.append(buildFeedArgs(names, urls));
        return helper.buildArgs(detached, all.toString());
    }

    public static void main(String[] args) {
         AllAgentsBooter booter = new AllAgentsBooter();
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
         booter.boot(names, urls);
    }
}
