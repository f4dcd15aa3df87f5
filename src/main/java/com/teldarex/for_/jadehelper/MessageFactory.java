/*
 * Builds ACL messages with their performative, content and conversation id set, either new or
 * starting from the original message's createReply.
 */
package com.teldarex.for_.jadehelper;

import jade.core.AID;
import jade.lang.acl.ACLMessage;

public class MessageFactory {

	public static ACLMessage createMessage( int msgType, AID receiver, String content, String convId ) {
		ACLMessage msg = new ACLMessage(msgType);

		if( null != receiver ) {
			msg.addReceiver( receiver );
		}
		
		msg.setContent(content);
		msg.setConversationId( convId );
		
		return msg;
	}
	
	public static ACLMessage createReply( ACLMessage original, int type, AID receiver, String content, String convId ) {
		ACLMessage msg = original.createReply();
		
		msg.setPerformative( type );
		msg.setContent( content );
		msg.setConversationId( convId );
		// The receiver is added alongside any receivers createReply already set, and a null
		// receiver adds nothing.
		if( null != receiver ) {
			msg.addReceiver( receiver );
		}
		
		return msg;
	}
}
