package com.teldarex.for_.jadehelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.apache.log4j.Logger;

public class AgentServiceHelper {

	private static final Logger log = Logger.getLogger( AgentServiceHelper.class );
	
	public String[] buildRaArgs( boolean container, String nickname ) {
		return buildArgsWithPort( container, nickname, new BootConfig().getRaPort() );
	}

	public String[] buildArgs( boolean container, String nickname ) {
		return buildArgsWithPort( container, nickname, new BootConfig().getPort() );
	}

	private String[] buildArgsWithPort( boolean container, String nickname, String port ) {

		Collection<String> args = new ArrayList<String>();
		
		if( !container ) {
			if( null != port ) {
				addPortArgs( port, args );
			}
			
			args.add( "-gui" );
		} else {
			args.add( "-container" );
			if( null != port ) {
				addPortArgs( port, args );
			}
		}
		
		args.add( nickname );
		
		return args.toArray( new String[0] );
	}

	private void addPortArgs( String port, Collection<String> args ) {
		if( null != port ) {
			args.add( "-port" );
			args.add( port );
		}
	}

	
	private class BootConfig {
		
		private Properties config = new Properties();
		
		public BootConfig() {
			InputStream bootConfig = getClass().getResourceAsStream( "/jade/rssAgentBootConfig.properties" );

			if( null == bootConfig ) {
				log.error( "Could not locate config file /jade/rssAgentBootConfig.properties" );
			} else {
				try {
					config.load( bootConfig );
				} catch( IOException e ) {
					log.error( "Could not load properties from file: /jade/rssAgentBootConfig.properties" );
				}
			}
			
		}
		
		public String getHost() {
			return (String) config.get( "host" );
		}
		
		public String getRaPort() {
			return (String) config.get( "portRA" );
		}
		public String getPort() {
			return (String) config.get( "port" );
		}
	}
	
}
