/*
 * Serves one feed URL, its first start argument, as a JADE agent. Setup registers the agent-feed
 * service with the directory facilitator, sends an INFORM to every agent-manager it finds, and
 * installs a cyclic responder. Takedown informs the managers and deregisters. The responder
 * answers REQUESTs by conversation id, with either the URL or the document fetched at that moment,
 * so content is never cached between requests.
 */
package com.teldarex.for_;

import com.rometools.rome.io.XmlReader;
import com.teldarex.core.StreamUtils;
import com.teldarex.for_.jadehelper.AgentDescriptionFactory;
import com.teldarex.for_.jadehelper.MessageFactory;
import com.teldarex.net.UrlOpener;

import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Feed Agent: serves the one feed whose URL is its argument. It registers the
 * agent-feed service, tells the manager it is there, and answers the requests
 * for its URL and for the feed's content, which it fetches when asked.
 */
public class FeedAgent extends Agent {

    private static final Logger logger = Logger.getLogger(FeedAgent.class);
    /**
     * Set once in setup; the agent must be started with a String as its first argument.
     */
    private String url;

    @Override
    protected void setup() {
        url = (String) getArguments()[0];
        try {
            // A failed registration is only logged; setup still notifies the managers and starts
            // answering.
            DFService.register(this, AgentDescriptionFactory.createDescription(getAID(), "agent-feed", url));
        }
        catch(FIPAException e) {
            logger.error("Could not register feed agent " + getLocalName(), e);
        }
        notifyManager("managerAgent-notify-new-feed-agent");
        addBehaviour(new RequestResponder());
    }

    @Override
    protected void takeDown() {
        notifyManager("notify-feed-agent-not-available");
        try {
            DFService.deregister(this);
        }
        catch(FIPAException e) {
            logger.debug("Could not deregister feed agent " + getLocalName(), e);
        }
    }

    /** Tells the manager agents the DF knows about this agent */
    private void notifyManager(String conversationId) {
        DFAgentDescription template = new DFAgentDescription();
        ServiceDescription sd = new ServiceDescription();
        sd.setType("agent-manager");
        template.addServices(sd);
        try {
            // Sends one INFORM to each agent-manager found, carrying this agent's full AID name.
            // If none is found nothing is sent, and a failed search is only logged.
            for(DFAgentDescription manager : DFService.search(this, template)) {
                send(MessageFactory.createMessage(ACLMessage.INFORM, manager.getName(), getAID().getName(),
                        conversationId));
            }
        }
        catch(FIPAException e) {
            logger.debug("Could not find the manager agent", e);
        }
    }

    /** The feed's document, or an empty text if it can't be fetched */
    private String fetchContent() {
        StringWriter content = new StringWriter();
        try {
            // XmlReader picks the character encoding from the XML itself; the reader is closed
            // even if copying fails.
            Reader reader = new XmlReader(UrlOpener.openGzipStream(new URL(url)));
            try {
                StreamUtils.copy(reader, content);
            }
            finally {
                reader.close();
            }
        }
        catch(IOException e) {
            logger.warn("Could not fetch " + url, e);
            // A failure while opening or while copying gives an empty string, so the requester
            // still gets an INFORM.
            return "";
        }
        return content.toString();
    }

    /**
     * Answers the URL and content requests.
     */
    private class RequestResponder extends CyclicBehaviour {

        public void action() {
            // Only REQUESTs are taken, and one with any other conversation id is consumed and left
            // unanswered.
            ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
            if(null == msg) {
                // Waits for the next message instead of polling.
                block();
            }
            else if("feed-url-retrieval".equals(msg.getConversationId())) {
                send(MessageFactory.createReply(msg, ACLMessage.INFORM, null, url, "feed-url-retrieval"));
            }
            else if("get-feed-content".equals(msg.getConversationId())) {
                send(MessageFactory.createReply(msg, ACLMessage.INFORM, null, fetchContent(), "get-feed-content"));
            }
        }
    }
}
