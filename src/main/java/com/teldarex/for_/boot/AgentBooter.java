/*
 * Launches a JADE container holding one FeedAgent per name and URL pair, trying first with the
 * detached flag set and, if that throws, once more with it cleared. The agent list string is built
 * here, while the final argument array comes from AgentServiceHelper. The launched AgentLauncher
 * is not kept, so nothing here can stop it later.
 */
package com.teldarex.for_.boot;

import com.teldarex.for_.jadehelper.AgentServiceHelper;

import jade.BootException;

import org.apache.log4j.Logger;

public class AgentBooter {
    private static final Logger logger = Logger.getLogger(AgentBooter.class);

    private AgentServiceHelper helper = new AgentServiceHelper();

    public void boot(String[] names, String[] urls) {
        String[] realArgs = buildArgs(true, names, urls);
        try {
            // Any Throwable, not only BootException, triggers the second attempt.
            new AgentLauncher(realArgs);
        } catch (Throwable e) {
            logger.error("Could not init JADE agent!Details: " + e.getMessage());
            String[] backupArgs = buildArgs(false, names, urls);
            try {
                new AgentLauncher(backupArgs);
            } catch (BootException e1) {
                logger.error(e1);
            }
        }
    }

    private String[] buildArgs(boolean detached, String[] names, String[] urls) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String url = urls[i];
            // Each agent becomes name:class(url) followed by a space, so the string ends with a
            // space; e.g. names {a} and urls {u} give "a:com.teldarex.for_.FeedAgent(u) ". urls
            // must be at least as long as names.
            sb.append(name + ":com.teldarex.for_.FeedAgent(" + url + ")");
            sb.append(" ");
        }
        return helper.buildArgs(detached, sb.toString());
    }

    public static void main(String[] args) {
         AgentBooter booter = new AgentBooter();
         String[] names = new String[] {
            "newsforgeAgent",
            "freshMeatAgent"
         };
         String[] urls = new String[] {
            "http://www.newsforge.com/newsforge.rss",
            "http://freshmeat.net/backend/fm-newsletter.rdf"
         };
         booter.boot(names, urls);
    }
}
