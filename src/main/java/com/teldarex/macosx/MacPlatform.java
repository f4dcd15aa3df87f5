package com.teldarex.macosx;

import java.lang.reflect.Constructor;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class MacPlatform {
	
	private static final Logger log = Logger.getLogger( MacPlatform.class );
	

	public static boolean isMac() {

		String os = System.getProperty( "os.name" ).toLowerCase();
        return (os.indexOf( "mac" ) != -1);
    }
	
	/**
	 * If the Application Runs on MacOS, hooks the methods that are suitable for quit, 
	 * preferences, etc to the Menu under the Mac Application Menu
	 * 
	 * @param handler The instance that is attached to the mac application menu
	 * @return whether this method is successful
	 */
	public static boolean installHandler( MacAppHandler handler ) {
		
		if( null == handler ) {
			throw new IllegalArgumentException( "handler cannot be null!" );
		}
		
		boolean success = false;
		
		// Returns false off Mac OS or if the helper can't be loaded or built; the error is only
		// logged.
		if( isMac() ) {
			
	        enableScreenMenuBar();
		      try {
		    	  // Loaded by name so that the com.apple.eawt classes are only resolved on Mac OS.
		    	  Class<?> osxClass = MacPlatform.class.getClassLoader().loadClass("com.teldarex.macosx.OSXHandlerHelper");
		          Constructor<?> constr = osxClass.getConstructor(new Class[] { MacAppHandler.class });
		          constr.newInstance(new Object[] { handler });
		          success = true;
		      } catch( Exception e ) {
		          log.error( "Exception while loading the OSXAdapter!", e );
		      }
		}
		
		return success;
	}
	
	/**
	 * On Mac enable native look and feel of the JVM
	 */
	public static void useSystemLookAndFeel() {
		if( isMac() ) {
			// Set before the look and feel changes so menus created afterwards use the screen menu
			// bar.
			enableScreenMenuBar();
			
			String plaf = UIManager.getSystemLookAndFeelClassName();
			
			try {
				UIManager.setLookAndFeel( plaf );
			} catch( Exception e ) {
				log.warn( "Could not enable Mac native LnF!", e );
			} 
		}
	}
	
	/**
	 * On Mac make menus use the System Screen MenuBar 
	 */
	private static void enableScreenMenuBar() {
		System.setProperty( "apple.laf.useScreenMenuBar", "true" );
	}
}
