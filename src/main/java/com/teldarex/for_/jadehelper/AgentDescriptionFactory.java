/*
 * Builds a directory-facilitator entry that registers one agent under a single service, given that
 * service's type and name.
 */
package com.teldarex.for_.jadehelper;

import jade.core.AID;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;

public class AgentDescriptionFactory {

	public static DFAgentDescription createDescription( AID agent, String type, String name ) {
		DFAgentDescription desc = new DFAgentDescription();
		desc.setName( agent );
		ServiceDescription sd = new ServiceDescription();
		sd.setType( type );
		sd.setName( name );
		desc.addServices( sd );
		
		return desc;
	}
}
