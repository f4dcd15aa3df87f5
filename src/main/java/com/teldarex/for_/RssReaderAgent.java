/*
 * Feeds the application's feed repository for FeedFormat.JADE with content fetched from JADE feed
 * agents. At setup the agent registers a repository factory and publishes itself in a static
 * field. It then starts ManagerSearch, which finds the manager in the DF and chains
 * FeedAgentDiscovery, which asks the manager for feed agent names. That in turn chains
 * FeedUrlCollector, which fills the URL-to-agent map. A repository caller thread enters
 * requestFeed, stores pendingUrl and spins on volatile flags. On the agent thread,
 * UrlRequestWatcher polls that URL and adds a FeedContentRequest, which hands the reply back
 * through pendingReader or ends the wait by setting blocked.
 */
package com.teldarex.for_;

import com.teldarex.for_.jadehelper.AidListCodec;
import com.teldarex.for_.jadehelper.MessageFactory;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedEditor;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FetchOptions;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.core.feed.AbstractFeedReader;
import com.teldarex.void_.feed.AttributeFactoryRegistry;
import com.teldarex.repository.factory.FeedRepositoryFactory;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.TickerBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class RssReaderAgent extends Agent {

    private final Logger logger = Logger.getLogger(RssReaderAgent.class);
    /**
     * Read by getServedFeeds from threads other than the agent's.
     */
    private static volatile RssReaderAgent running; //the reader agent JADE runs in this program
    private AID managerAid;
    private FeedContentRequest requestBehaviour; //asks a FeedAgent for the content of the pending feed URL
    private UrlRequestWatcher urlWatcher;
    private FeedAgentDiscovery feedDiscovery;
    private ManagerSearch managerSearch;
    /**
     * Names received from the manager; entries are only ever appended, so an index keeps naming
     * the same agent.
     */
    private List<String> feedAgents;
    /**
     * A concurrent map because getServedFeeds copies it from another thread while the agent thread
     * writes it; the first agent to report a URL keeps it.
     */
    private Map<String, String> urlToFeedAgent; //feed URL - FeedAgent name relation
    private volatile boolean blocked; //set when no FeedAgent is known for the requested URL
    /**
     * Together with blocked, noFeedAgents and searchingManager, these flags end a caller's wait in
     * isWaiting.
     */
    private volatile boolean terminated;
    private volatile boolean noFeedAgents;
    private volatile boolean searchingManager; //true while the manager agent is being searched
    /**
     * Written on the agent thread and taken by the caller in awaitReader.
     */
    private volatile Reader pendingReader;
    private volatile String pendingUrl = null; //URL waiting to be requested from a FeedAgent
    /**
     * Checked by the watcher before it starts a request.
     */
    public boolean requestsEnabled = true;
    /**
     * Shared by all FeedAgentDiscovery instances, so failed receives add up across them until
     * reset.
     */
    private int retryCount; //failed attempts to get the FeedAgent list from the manager

    public RssReaderAgent() {
        blocked = false;
        noFeedAgents = false;
        terminated = false;
        searchingManager = false;
        retryCount = 0;
        feedAgents = new ArrayList<String>();
        urlToFeedAgent = new ConcurrentHashMap<String, String>();
        // Built here so ManagerSearch can recognise the first search by comparing itself with the
        // managerSearch field.
        initBehaviours();
    }

    /**
     * The feeds the running reader agent found: feed URL - FeedAgent name.
     * Empty if no reader agent runs.
     */
    public static Map<String, String> getServedFeeds() {
        RssReaderAgent agent = running;
        // Returns a copy, so callers get a snapshot that the agent's later updates do not change.
        return null == agent ? Collections.<String, String>emptyMap() : new HashMap<String, String>(agent.urlToFeedAgent);
    }

    private void registerFeedReaderFactory() {
        // Unregistering first lets this factory replace any factory already registered for the
        // JADE format.
        AttributeFactoryRegistry.unregister(FeedRepository.FeedFormat.JADE);
        AttributeFactoryRegistry.register(FeedRepository.FeedFormat.JADE, new FeedReaderFactory());
    }

    private void initBehaviours() {
        requestBehaviour = new FeedContentRequest();
        feedDiscovery = new FeedAgentDiscovery();
        urlWatcher = new UrlRequestWatcher();
        managerSearch = new ManagerSearch();
    }

    @Override
    protected void setup() {
        logger.error("----------------REGISTER JADE FACTORY------------------------");
        registerFeedReaderFactory();
        running = this;
        // Only the manager search starts here; every other behaviour is added by the chain that
        // follows it.
        addBehaviour(managerSearch);
    }

    private void setPendingReader(Reader reader) {
        this.pendingReader = reader;
    }

    @Override
    protected void takeDown() {
        logger.debug("------------------TAKE DOWN-------------");
        // Set so any caller still spinning in awaitReader stops when the agent goes down.
        terminated = true;
        // Clears the static field only if no newer agent has replaced this one.
        if(this == running) {
            running = null;
        }
        super.takeDown();
    }

    /**
     * Synchronized because pendingUrl and pendingReader hold a single request; a second caller
     * waits for the first to return. Resetting blocked stops an earlier failed request from ending
     * this wait at once.
     */
    private synchronized Reader requestFeed(String url) {
        logger.debug("Received URL " + url);
        blocked = false;
        pendingUrl = url;
        return awaitReader();

    }

    /**
     * Busy-waits until the content arrives or waiting is no longer possible,
     * then hands the received content over.
     *
     * @return the received content as Reader, or null if nothing was received
     */
    private Reader awaitReader() {
        // Spins on the caller's thread; only the agent thread or takeDown changes the fields that
        // end it.
        while(isWaiting()) {
            // Do nothing!
        }

        Reader reader = pendingReader;
        // With no content, pendingUrl is cleared so the watcher does not start a request for a URL
        // whose caller has already given up.
        if(null == pendingReader) {
            pendingUrl = null;
        }
        // Cleared so the next requestFeed waits for fresh content instead of reusing this reader.
        pendingReader = null;
        return reader;
    }

    private boolean isWaiting() {
        // For example, while searchingManager is true this returns false immediately, so
        // requestFeed returns null without sending anything.
        return null == pendingReader && ! blocked && ! terminated && ! noFeedAgents && ! searchingManager;
    }

    private class FeedReaderFactory implements FeedRepositoryFactory {

        public FeedReaderFactory() {
        }

        public FeedRepository create(FeedQuery feedQuery) {
            // Every query gets its own proxy and fetcher, and all of them go through this agent's
            // single requestFeed.
            return new FeedReaderProxy(feedQuery);
        }

    }

    /**
     * FeedRepository that obtains feed content through this agent.
     */
    private class FeedReaderProxy implements FeedRepository {

        private final Logger logger = Logger.getLogger(FeedReaderProxy.class);
        private RssUrlFetcher fetcher;

        public FeedReaderProxy(FeedQuery feedQuery) {
            fetcher = new RssUrlFetcher(feedQuery);
        }

        public Collection<Article> addFeed(String feedUrl, FeedDetails feedDetails)
                throws FeedException {
            // The supplied feed details are not passed on; the fetcher receives null.
            return fetcher.addFeed(feedUrl, null);
        }

        public Collection<Article> updateFeed(String feedUrl, FeedEditor feedEditor)
                throws FeedException {
            return fetcher.updateFeed(feedUrl, feedEditor);
        }

        public void editFeed(String feedUrl, FeedEditor feedEditor) throws FeedException {
        }

        public void queryArticles(String feedUrl, FetchOptions options, ItemFilter filter, boolean includeContent) throws FeedException {
            // The fetcher always gets true for includeContent, whatever value the caller passed.
            fetcher.queryArticles(feedUrl, options, filter, true);
        }

        public void saveArticles(Collection<Article> articles) {
            fetcher.saveArticles(articles);
        }

        public Collection<String> listArticleIds(String feedId, ItemFilter filter) throws FeedException {
            return fetcher.listArticleIds(feedId, filter);
        }

        /**
         * Reads feeds through the agent's requestFeed.
         */
        private class RssUrlFetcher extends AbstractFeedReader {

            public RssUrlFetcher(FeedQuery feedQuery) {
                super(feedQuery);
            }

            /**
             * calls the RssReaderAgent's requestFeed, which returns the Reader with the content received from a FeedAgent
             */
            @Override
            protected Reader openReader(String feedUrl, FeedDetails feedDetails) throws IOException {
                // Blocks this thread until the agent thread answers, so it must not run on the
                // agent's own thread; there the watcher could never run.
                Reader reader = RssReaderAgent.this.requestFeed(feedUrl);
                logger.debug("Received Rss Reader " + reader);
                return reader;
            }

        }

    }

    /**
     * Starts a FeedContentRequest whenever a URL is pending.
     */
    private class UrlRequestWatcher extends CyclicBehaviour {

        public void action() {
            watch();

        }

        private void watch() {
            // Reads each volatile field once, so the check and the log see the same values.
            String pendingUrlCopy = pendingUrl;
            boolean enabled = requestsEnabled;
            if(null != pendingUrlCopy && enabled) {
                logger.debug("---------ADD REQUEST FEED BEHAVIOUR--------");
                // FeedContentRequest clears pendingUrl in its first step, so in practice one
                // request is added per requestFeed call.
                RssReaderAgent.this.requestBehaviour = new FeedContentRequest();
                RssReaderAgent.this.addBehaviour(RssReaderAgent.this.requestBehaviour);
            }
            // Wakes after 100 ms or when a message arrives, which makes this a polling loop over
            // pendingUrl.
            block(100); //until a URL is pending
        }

    }

    /**
     * Asks the FeedAgent that serves the pending URL for its content,
     * then waits a few rounds for the reply and hands it over as a Reader.
     */
    private class FeedContentRequest extends Behaviour {

        /**
         * 0 sends the request; 1 waits for the reply.
         */
        private int state;
        private int retries;
        private boolean finished;
        private String feedAgentName; //the FeedAgent asked for the content

        public FeedContentRequest() {
            state = 0;
            retries = 0;
            finished = false;
        }

        public void action() {
            switch(state) {
                case 0:
                    sendRequest(); //creates and sends the agent message
                    state = 1;
                    break;
                case 1:
                    receiveContent(); //waits for the FeedAgent's reply
                    break;
            }

        }

        private void sendRequest() {
            // Null when no URL is pending or when no feed agent is mapped to the URL.
            feedAgentName = consumePendingUrl();
            if(null != feedAgentName) {
                logger.debug("-----------REQUEST FEED---------------");
                ACLMessage msg = MessageFactory.createMessage(ACLMessage.REQUEST, new AID(feedAgentName, true), "Give your URL content.",
                        "get-feed-content");
                myAgent.send(msg);
            }
            else {
                finished = true; //no FeedAgent asked, no reply to wait for
            }
        }

        private String consumePendingUrl() {
            String pendingUrlCopy = pendingUrl;
            String agentName = null;
            // Reset first; it is set again only when the URL is unknown, and that ends the
            // caller's wait with null.
            blocked = false;
            if(null != pendingUrlCopy) {
                agentName = urlToFeedAgent.get(pendingUrlCopy);
                if(null == agentName) {
                    logger.debug("Stop blocking");
                    blocked = true;
                }
                // Consumed whether or not an agent was found, so the watcher stops adding requests
                // for it.
                pendingUrl = null;
            }

            return agentName;
        }

        private void receiveContent() {
            MessageTemplate template = MessageTemplate.and(MessageTemplate.MatchConversationId("get-feed-content"),
                    MessageTemplate.MatchPerformative(ACLMessage.INFORM));

            ACLMessage msg = myAgent.receive(template);
            if(null != msg && !msg.getSender().getName().equals(feedAgentName)) {
                msg = null; //a late reply to an earlier request
            }

            if(null != msg) {
                retries = 0;
                String content = msg.getContent();

                logger.debug("-----CONTENT RECEIVED-----");

                StringReader reader = null;
                if(null != content) {
                    reader = new StringReader(content);
                }

                setPendingReader(reader);
                // Null content sets blocked, so the caller's wait ends and awaitReader returns
                // null.
                blocked = null == reader;

                finished = true;
                requestsEnabled = true;
            }
            else {
                retryOrFinish();

            }
        }

        private void retryOrFinish() {
            // block() without a timeout resumes on any incoming message. Retries therefore counts
            // unmatched wake-ups, not time. After six empty receives retries is 6, and the seventh
            // gives up.
            if(5 < retries) {
                blocked = true; //the caller stops waiting for the reply
                // A fresh discovery re-asks the manager and feed agents, so the URL map can pick
                // up changes.
                RssReaderAgent.this.addBehaviour(new FeedAgentDiscovery());
                finished = true;
                logger.debug("ADD REQUEST FEED AGENTS");
            }
            else {
                retries++;
                block();
            }
        }

        public boolean done() {
            return finished;
        }

    }

    private class PeriodicManagerSearch extends TickerBehaviour {

        public PeriodicManagerSearch(Agent a, long period) {
            super(a, period);
        }

        protected void onTick() {
            // Every 20 s this re-asks the manager and the feed agents for their lists.
            RssReaderAgent.this.feedDiscovery = new FeedAgentDiscovery();
            RssReaderAgent.this.addBehaviour(RssReaderAgent.this.feedDiscovery);
        }

    }

    private class FeedAgentDiscovery extends Behaviour {

        private int state;
        private MessageTemplate template;
        private boolean finished;

        public FeedAgentDiscovery() {
            state = 0;
            finished = false;
            template = null;
        }

        public void action() {
            switch(state) {
                case 0:
                    sendDiscoveryRequest();
                    state = 1;
                    break;
                case 1:
                    receiveDiscovery();
                    break;
            }
        }

        private void sendDiscoveryRequest() {
            // Cleared before asking, so a previous "no feed agents" answer no longer ends callers'
            // waits early.
            RssReaderAgent.this.noFeedAgents = false;
            ACLMessage request = MessageFactory.createMessage(
                    ACLMessage.REQUEST, RssReaderAgent.this.managerAid,
                    "Give me the FeedAgents.", "agent-feed-discovery");
            this.myAgent.send(request);
            // The template matches only the conversation id, so both the manager's INFORM and its
            // REFUSE are accepted.
            this.template = MessageTemplate
                    .MatchConversationId("agent-feed-discovery");
        }

        private void receiveDiscovery() {

            ACLMessage reply = RssReaderAgent.this.receive(this.template);
            logger.debug("Receiving message");

            if(null != reply) {
                handleDiscoveryReply(reply);
            }
            else {
                retryDiscovery();
            }
        }

        private void handleDiscoveryReply(ACLMessage reply) {
            if(reply.getPerformative() == ACLMessage.INFORM) {
                addFeedAgents(reply);
            }
            else {
                logger.debug("There are no registered FeedAgent-s");
                // Ends any caller's wait, so requestFeed returns null until a later discovery
                // clears the flag.
                noFeedAgents = true;
            }
            finished = true;
        }

        private void addFeedAgents(ACLMessage reply) {
            RssReaderAgent.this.retryCount = 0;
            String feedAgentListStr = reply.getContent();

            logger.debug("Received FeedAgent: " + feedAgentListStr);
            // Splits the string the manager built with AidListCodec.joinAids; names already known
            // are skipped.
            for(String name : AidListCodec.splitAids(feedAgentListStr)) {
                if(!RssReaderAgent.this.feedAgents.contains(name)) {
                    RssReaderAgent.this.feedAgents.add(name);
                    logger.debug("ADDED FeedAgent-s " + name);
                }
            }
            // After each successful answer, every known feed agent is asked again for its URL, not
            // only the new ones.
            RssReaderAgent.this.addBehaviour(new FeedUrlCollector());
        }

        private void retryDiscovery() {
            // Counts 0, 1 and 2 each grow by one on an empty receive. The fourth empty receive
            // finds 3, resets the count and hands over to a new manager search.
            if(3 <= retryCount) {
                retryCount = 0;
                RssReaderAgent.this.addBehaviour(new ManagerSearch());
                // Set here as well as in ManagerSearch, so waiting callers stop before the new
                // search first runs.
                searchingManager = true;
                finished = true;
                logger.debug("Start Search MANAGER AGENT.");
            }
            else {
                retryCount++;
                logger.debug("Request registered FeedAgent-s blocked."
                        + retryCount);
                block();
            }
        }

        public boolean done() {
            return finished;
        }

        private class FeedUrlCollector extends Behaviour {

            private int state;
            private boolean finished;
            private boolean waiting;
            private int rounds;
            /**
             * Entry i belongs to feedAgents entry i; an entry is set to null once that agent has
             * answered.
             */
            private List<MessageTemplate> templates = new ArrayList<MessageTemplate>();

            public FeedUrlCollector() {
                finished = false;
                state = 0;
                waiting = false;
            }

            public void action() {
                switch(state) {
                    case 0:
                        requestUrls();
                        state = 1;
                        break;
                    case 1:
                        collectUrls();
                        // The collector ends once no reply is outstanding or the round limit is
                        // reached.
                        if(!waiting) {
                            finished = true;
                        }
                        break;
                }
            }

            private void requestUrls() {
                for(int i = 0; i < feedAgents.size(); i++) {

                    addTemplate(sendUrlRequest(i));

                }
            }

            private AID sendUrlRequest(int i) {
                String receiverName = feedAgents.get(i);
                String message = "Give me the URLs.";
                AID receiverAID = new AID(receiverName, true);
                ACLMessage msg = MessageFactory.createMessage(ACLMessage.REQUEST, receiverAID,
                        message, "feed-url-retrieval");
                logger.debug("RECEIVER " + receiverAID);
                myAgent.send(msg);
                return receiverAID;
            }

            private void addTemplate(AID receiverAID) {
                MessageTemplate mt = MessageTemplate.and(
                        MessageTemplate.and(MessageTemplate.MatchConversationId("feed-url-retrieval"),
                                MessageTemplate.MatchPerformative(ACLMessage.INFORM)),
                        MessageTemplate.MatchSender(receiverAID));
                templates.add(mt);
            }

            private void collectUrls() {
                waiting = false;
                for(int i = 0; i < templates.size(); i++) {

                    // Pairs the reply with the agent name by index, which holds because feedAgents
                    // is only appended to.
                    String agentName = feedAgents.get(i);

                    if(!templates.isEmpty()) {
                        logger.debug("MESSAGE TEMPLATE " + templates.get(i));
                        MessageTemplate template = templates.get(i);
                        if(null != template) {
                            ACLMessage reply = this.myAgent.receive(template);
                            if(null != reply) {
                                recordUrl(agentName, reply.getContent());
                                // Marks the agent as answered, so later rounds skip it.
                                templates.set(i, null);
                            }
                            else {
                                waiting = true;
                            }
                        }

                    }
                }
                // Rounds count wake-ups, and any incoming message also wakes the behaviour, so the
                // 20-round limit can be reached well before 10 s.
                if(waiting && ++rounds < 20) {
                    block(500); //until the next reply, for 10 s at most
                }
                else {
                    waiting = false;
                }
            }

            private void recordUrl(String feedAgent, String url) {
                // A URL reported by two agents stays with whichever reply was recorded first.
                if(!urlToFeedAgent.containsKey(url)) {
                    urlToFeedAgent.put(url, feedAgent);
                    logger.error("URL " + url + " FeedAgentName " + feedAgent);
                }
            }

            public boolean done() {
                logger.debug("-----STOP ASK URL-----");
                return finished;
            }
        }

    }

    private class ManagerSearch extends Behaviour {

        private boolean finished;

        public ManagerSearch() {
            finished = false;
        }

        public void action() {
            DFAgentDescription template = managerDescription();
            try {
                DFAgentDescription[] result = DFService.search(myAgent,
                        template);
                // Starts with an empty AID and is replaced only when the DF returns a result.
                RssReaderAgent.this.managerAid = new AID();
                this.finished = false;
                // The behaviour does not block. It searches the DF again on every run and keeps
                // searchingManager true until a manager is found or a search throws.
                searchingManager = true;
                if(null != result && 0 != result.length) {
                    // With several registered managers, the last DF entry is used.
                    RssReaderAgent.this.managerAid = result[result.length - 1]
                            .getName();
                    if(null != RssReaderAgent.this.managerAid) {
                        this.finished = true;
                        searchingManager = false;
                        RssReaderAgent.this
                                .addBehaviour(RssReaderAgent.this.feedDiscovery);
                        if(this == RssReaderAgent.this.managerSearch) { //a later search finds them running
                            RssReaderAgent.this
                                    .addBehaviour(RssReaderAgent.this.urlWatcher);
                            RssReaderAgent.this
                                    .addBehaviour(new PeriodicManagerSearch(
                                            myAgent, 20000));
                        }
                    }
                    logger.debug("Found the following manager agent:");
                    logger.debug(RssReaderAgent.this.managerAid.getName());
                }

            }
            catch(FIPAException e) {
                // finished stays as it was, so after a failed search the behaviour runs and
                // searches again.
                logger.error("Could not find the manager agent", e);
            }
        }

        private DFAgentDescription managerDescription() {
            DFAgentDescription template = new DFAgentDescription();
            ServiceDescription sd = new ServiceDescription();
            // Matches the "agent-manager" service type that ManagerAgent registers.
            sd.setType("agent-manager");
            template.addServices(sd);
            return template;
        }

        public boolean done() {
            return this.finished;
        }

    }

}
