package com.teldarex.macosx;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/* This class is only instantiated by reflection from MacPlatform,
 * so the apple.eawt classes are only needed when running on Mac OS X.
 * It adds the Mac OS X application menu items and forwards their
 * events to the given MacAppHandler.
 */
class OSXHandlerHelper
{
    public OSXHandlerHelper(MacAppHandler handler) 
    {	
        Application app = Application.getApplication();
                
        app.addAboutMenuItem();
        app.addPreferencesMenuItem();
        app.setEnabledPreferencesMenu( true );

        // About and Preferences are marked handled, so the handler's action replaces the default
        // behaviour.
        app.addApplicationListener(new ApplicationAdapter()
        {
            public void handleAbout(final ApplicationEvent ae) {
                ae.setHandled( true );
                handler.onAbout();
            }

            public void handlePreferences(ApplicationEvent ae) {
                handler.onPreferences();
                ae.setHandled( true );
            }

            public void handleQuit(ApplicationEvent ae) {
                // Not handled here; the handler performs the quit
                ae.setHandled( false );
                
                // The handler runs after the event has been marked not handled.
                handler.onQuit();
            }
        });
    }
}
