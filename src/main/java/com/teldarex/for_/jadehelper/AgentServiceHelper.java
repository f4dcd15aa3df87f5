/*
 * Turns the classpath resource /jade/rssAgentBootConfig.properties into JADE boot arguments, using
 * its host, port and portRA keys, with the system properties jade.port and jade.portRA taking
 * precedence for the ports. buildRaArgs and buildArgs differ only in which port they pass to
 * buildArgsWithPort. Each call reads the file twice, through two fresh BootConfig instances.
 */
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
		addHostArgs( new BootConfig().getHost(), args );
		
		// A main container gets its port before -gui, while a peripheral container gets -container
		// before its port. For example, host h, port 1099, nickname n and no container give -host
		// h -local-host h -port 1099 -gui n.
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
		
		// The nickname always comes last.
		args.add( nickname );
		
		return args.toArray( new String[0] );
	}

	/** The platform's host, which is also the address the container uses */
	private void addHostArgs( String host, Collection<String> args ) {
		if( null != host ) {
			args.add( "-host" );
			args.add( host );
			args.add( "-local-host" );
			args.add( host );
		}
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

			// A missing or unreadable file only logs an error. The empty Properties then make
			// getHost return null and the port getters return only the system property, so those
			// arguments are dropped.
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
		
		/** The file's port, unless the system property jade.portRA names another */
		public String getRaPort() {
			return System.getProperty( "jade.portRA", (String) config.get( "portRA" ) );
		}
		/** The file's port, unless the system property jade.port names another */
		public String getPort() {
			return System.getProperty( "jade.port", (String) config.get( "port" ) );
		}
	}
	
}
