/*
 * Keeps a JADE agent's list of known feed agents and hands it out on request. At setup the agent
 * registers itself in the DF, then runs four behaviours that share feedAgentList on the agent's
 * own thread. Two message handlers add or remove names reported by INFORM messages. A third
 * handler answers discovery REQUESTs with the joined list, or refuses when the list is empty. A
 * ticker rebuilds the list every 10 s from a DF search for "agent-feed" services, keeping only
 * agents the AMS reports as active.
 */
package com.teldarex.for_;

import com.teldarex.for_.jadehelper.AgentDescriptionFactory;
import com.teldarex.for_.jadehelper.AidListCodec;
import com.teldarex.for_.jadehelper.MessageFactory;

import jade.core.AID;
import jade.core.Agent;
import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.TickerBehaviour;
import jade.domain.AMSService;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.AMSAgentDescription;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manager Agent
 *
 */
public class ManagerAgent extends Agent {



    private static final Logger logger = Logger.getLogger(ManagerAgent.class);
    /**
     * Holds each AID once; the probe clears and refills it on every tick, so additions made by
     * NewFeedHandler last only until the next tick.
     */
    private List<AID> feedAgentList = new ArrayList<AID>();

    @Override
    protected void setup() {
        // If DF registration fails, only an error is logged; the behaviours below still start, but
        // readers searching the DF will not find this manager.
        registerManager();
        addBehaviour(new DiscoveryResponder());
        addBehaviour(new NewFeedHandler());
        addBehaviour(new UnavailableFeedHandler());
        // Period 10000 ms: the list is rebuilt every 10 s.
        addBehaviour(new FeedAgentProbe(this, 10000));
    }

    private void registerManager() {
        DFAgentDescription manager = buildManagerDescription();
        try {
            DFService.register(this, manager);
        }
        catch(FIPAException e) {

            logger.error("Could not register manager agent!", e);
        }
    }

    private DFAgentDescription buildManagerDescription() {
        // "agent-manager" is the same value RssReaderAgent's manager search uses as the DF service
        // type.
        return AgentDescriptionFactory.createDescription(this.getAID(),
                "agent-manager", "Agent Comunication");
    }

    /**
     * Removes FeedAgents that are reported as not available from the list.
     */
    private class UnavailableFeedHandler extends CyclicBehaviour {

        public void action() {
            MessageTemplate t = MessageTemplate.and(
                    MessageTemplate
                            .MatchConversationId("notify-feed-agent-not-available"),
                    MessageTemplate.MatchPerformative(ACLMessage.INFORM));

            // receive with a template takes only a matching message, so the other handlers'
            // messages stay in the queue for them.
            ACLMessage msg = myAgent.receive(t);
            if(null != msg) {
                String feedAgentName = msg.getContent();
                // The content is taken as a full agent name (flag true); a name not in the list
                // leaves it unchanged.
                feedAgentList.remove(new AID(feedAgentName, true));
                logger.debug("Feed Agent Not Available " + feedAgentName);
            }
            else {
                // Suspends this behaviour until a new message reaches the agent; without it action
                // would run again at once and spin.
                block();
            }
        }

    }

    private class NewFeedHandler extends CyclicBehaviour {

        public void action() {
            MessageTemplate t = MessageTemplate
                    .and(
                            MessageTemplate
                                    .MatchConversationId("managerAgent-notify-new-feed-agent"),
                            MessageTemplate
                                    .MatchPerformative(ACLMessage.INFORM));

            ACLMessage msg = myAgent.receive(t);
            if(null != msg) {
                logger.debug("RECEIVED NOTIFICATION");
                String feedAgentName = msg.getContent();
                AID feedAgentAID = new AID(feedAgentName, true);
                // Prevents duplicates when the same feed agent announces itself more than once.
                if(!feedAgentList.contains(feedAgentAID)) {
                    feedAgentList.add(feedAgentAID);
                    logger.debug("New Feed Agent " + feedAgentAID);
                }

            }
            else {
                block();
            }
        }

    }

    private class DiscoveryResponder extends CyclicBehaviour {

        public void action() {
            // Constrain the message received by the agent
            MessageTemplate template = MessageTemplate.and(MessageTemplate
                            .MatchConversationId("agent-feed-discovery"),
                    MessageTemplate.MatchPerformative(ACLMessage.REQUEST));

            //search for the message with given template
            ACLMessage msg = myAgent.receive(template);
            //if a matching message arrived then answer it
            if(msg != null) {
                String title = msg.getContent();
                logger.debug("Message received " + title);
                respond(msg);
            }
            else {
                //otherwise block until the next message
                block();
            }
        }

        private void respond(ACLMessage msg) {
            ACLMessage reply;
            // An empty list gets a REFUSE with content "not-available", which the reader treats as
            // "no feed agents".
            if(null == ManagerAgent.this.feedAgentList
                    || ManagerAgent.this.feedAgentList.isEmpty()) {
                reply = unavailableReply(msg);
            }
            else {
                reply = feedListReply(msg);
            }

            // The reply keeps the request's conversation id "agent-feed-discovery", which is the
            // only thing the reader's template matches.
            myAgent.send(reply);
        }

        private ACLMessage unavailableReply(ACLMessage msg) {
            return MessageFactory
                    .createReply(msg, ACLMessage.REFUSE, null,
                            "not-available", "agent-feed-discovery");
        }

        private ACLMessage feedListReply(ACLMessage msg) {
            return MessageFactory.createReply(msg,
                    ACLMessage.INFORM, null, feedListString(),
                    "agent-feed-discovery");
        }

        private String feedListString() {
            // The reader splits this string with AidListCodec.splitAids, so both sides must use
            // the same codec.
            String s = AidListCodec.joinAids(feedAgentList);
            logger.debug("Sent String " + s);
            return s;
        }

    }

    private class FeedAgentProbe extends TickerBehaviour {

        public FeedAgentProbe(Agent a, long period) {
            super(a, period);
        }

        @Override
        protected void onTick() {
            // Cleared first, so an agent that has left the DF or is no longer active disappears
            // within one tick.
            feedAgentList.clear();
            DFAgentDescription template = feedAgentDescription();
            try {
                //search in DF for FeedAgents
                DFAgentDescription[] result = DFService.search(myAgent,
                        template);
                logger.debug("Found the following feed agents:");
                for(int i = 0; i < result.length; ++i) {
                    AID feedAgent = new AID(result[i].getName().getName(), true);
                    // Skips a name the DF returns twice in the same search.
                    if(!ManagerAgent.this.feedAgentList.contains(feedAgent)) {
                        probeAgent(feedAgent);
                    }
                }
            }
            catch(FIPAException e) {
                // A failed DF or AMS search ends this tick early; the list keeps only the agents
                // added before the failure.
                e.printStackTrace();
                logger.debug("Could not find the feed agent");
            }

        }

        /**
         * add active agents to Agent List
         *
         * @param agent
         * @throws FIPAException
         */
        private void probeAgent(AID agent) throws FIPAException {
            //describe the agent as active on the Agent Platform
            AMSAgentDescription amsDescription = activeAmsDescription(agent);
            //check if given AgentName is running on Agent Platform?
            if(0 != AMSService.search(myAgent, amsDescription).length) {
                // A non-empty AMS result means an agent with this name is in state "active".
                feedAgentList.add(agent);
                logger.debug(agent);
            }
            else {
                logger.debug("AGENT INACTIVE " + agent);
            }
        }

        private DFAgentDescription feedAgentDescription() {
            DFAgentDescription template = new DFAgentDescription();
            ServiceDescription sd = new ServiceDescription();
            // Matches every DF entry that offers a service of type "agent-feed".
            sd.setType("agent-feed");
            template.addServices(sd);
            return template;
        }

        private AMSAgentDescription activeAmsDescription(AID agent) {
            AMSAgentDescription amsDescription = new AMSAgentDescription();
            amsDescription.setState("active");
            amsDescription.setName(agent);
            return amsDescription;
        }
    }

}
