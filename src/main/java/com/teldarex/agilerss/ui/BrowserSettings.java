/*
 * Immutable holder for how links are opened: whether the system browser is used, plus a browser
 * path and a parameter string.
 */
package com.teldarex.agilerss.ui;

public class BrowserSettings {
    private final boolean systemBrowser;
    private final String browserPath;
    private final String browserParams;
    
    /**
     * Path and parameters are stored as given, null included, and nothing checks them against
     * systemBrowser.
     */
    public BrowserSettings(boolean systemBrowser, String browserPath, String browserParams) {
        this.systemBrowser = systemBrowser;
        this.browserPath = browserPath;
        this.browserParams = browserParams;
    }

    
    
    /**
     * @return the systemBrowser
     */
    public boolean isSystemBrowser() {
        return systemBrowser;
    }

    /**
     * @return the browserParams
     */
    public String getBrowserParams() {
        return browserParams;
    }

    /**
     * @return the browserPath
     */
    public String getBrowserPath() {
        return browserPath;
    }

    @Override
    public String toString() {
        // Yields text such as
        // [[systemBrowser:false],[browserPath:/usr/bin/browser],[browserParams:-new]], with null
        // fields printed as null.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("[");
        strBuilder.append("[systemBrowser:"+systemBrowser+"]");
        strBuilder.append(",");
        strBuilder.append("[browserPath:"+browserPath+"]");
        strBuilder.append(",");
        strBuilder.append("[browserParams:"+browserParams+"]");
        strBuilder.append("]");
        return strBuilder.toString();
    }
}
