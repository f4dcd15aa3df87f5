/*
 * Starts a JADE container holding the RSS reader agent, making at most two attempts, first with
 * the detached flag cleared and then with it set. If neither succeeds, a factory of always-failing
 * repositories is registered for the JADE feed format, so feed operations routed there end in a
 * FeedException. The launcher from the successful attempt is kept so stop can shut the container
 * down.
 */
package com.teldarex.for_.boot;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedEditor;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.FetchOptions;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.for_.jadehelper.AgentServiceHelper;
import com.teldarex.void_.feed.AttributeFactoryRegistry;
import com.teldarex.repository.factory.FeedRepositoryFactory;

import jade.BootException;

import java.util.Collection;

import org.apache.log4j.Logger;

public class RssReaderBooter {
    private static final Logger logger = Logger.getLogger(RssReaderBooter.class);

    private AgentServiceHelper helper = new AgentServiceHelper();
    private AgentLauncher launcher;

    public void start() {
        bootWithRetries();
    }


    /**
     * Trace: attempt 0 uses detached false; if it throws, args are rebuilt with detached true and
     * attempt 1 runs. If both throw, count reaches 2 with started false, which ends the loop and
     * triggers registration; after a success the loop stops because started is true.
     */
    private void bootWithRetries() {
        boolean started = false;
        String[] args = rssReaderArgs(false);
        int count = 0;
        while(count < 2 && !started) {
            try {
                launch(args);
                // Set only after launch returns, so a throwing launch leaves started false and the
                // loop tries again.
                started = true;
                logger.debug("Count [" + count + "] IN FOR LOOP OF BOOT RSS READER AGENT");
            } catch (Throwable e) {
                logger.error("[" + count + "]" + "Could not init JADE agent!Details: " + e.getMessage());
            }
            // Rebuilt after each attempt, success or not; only the first attempt uses the cleared
            // flag.
            args = rssReaderArgs(true);
            count++;
        }
        if (!started) {
            logger.error("REGISTER DUMMY FACTORY");
            registerDummyFactory();
        }
    }

    public static void main(String[] args) {
         new RssReaderBooter().bootWithRetries();
    }

    private String[] rssReaderArgs(boolean detached) {
        // Uses buildRaArgs, not the buildArgs method the other booters call.
        return helper.buildRaArgs(detached, "rssReaderAgent:com.teldarex.for_.RssReaderAgent");
    }

    /**
     * launcher is assigned only when construction succeeds, so a failed attempt keeps any earlier
     * launcher.
     */
    private void launch(String[] args) throws BootException {
        //Launches a new Agent container.
        launcher = new AgentLauncher(args);
    }

    /** Stops the container of the reader agent */
    public void stop() {
        // Null until a launch succeeds, in which case stop does nothing.
        if (null != launcher) {
            launcher.stop();
        }
    }

    /**
     * Unlike the no-op repository, querying and listing article ids also fail here; only saving
     * and editing succeed, doing nothing.
     */
    private class UnavailableFeedService implements FeedRepository {
        public Collection<Article> addFeed(String feedId, FeedDetails settings) throws FeedException {
            throw new FeedException("Could not update feed!JADE Agent was not initalized");
        }

        public Collection<Article> updateFeed(String feedId, FeedEditor feedEditor) throws FeedException {
            throw new FeedException("Could not update feed!JADE Agent was not initalized");
        }

        public void queryArticles(String feedId, FetchOptions flags, ItemFilter filter, boolean useCaches)
                throws FeedException {
            throw new FeedException("Could not check feed!JADE Agent was not initalized");
        }

        public void saveArticles(Collection<Article> articles) {
        }

        public Collection<String> listArticleIds(String feedId, ItemFilter filter) throws FeedException {
            throw new FeedException("Could not perform autodiscovery!JADE Agent was not initalized");
        }

        public void editFeed(String feedId, FeedEditor editor) throws FeedException {
        }
    }

    private void registerDummyFactory() {
        // Maps FeedFormat.JADE to a factory whose every create call returns a new
        // UnavailableFeedService.
        AttributeFactoryRegistry.register(FeedFormat.JADE, new UnavailableFactory());
    }

    private class UnavailableFactory implements FeedRepositoryFactory {

        public UnavailableFactory() {
        }

        /**
         * Ignores the query; each call returns a new service, which as an inner class keeps a
         * reference to this booter.
         */
        public FeedRepository create(FeedQuery query) {
            return new UnavailableFeedService();
        }

    }
}
