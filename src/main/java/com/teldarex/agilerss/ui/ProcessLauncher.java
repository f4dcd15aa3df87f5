package com.teldarex.agilerss.ui;

/**
 * Takes the pages of the preferences dialog as they load.
 */
public interface ProcessLauncher {
    
    /**
     * Adds the page being loaded.
     * @param path the titles of the nodes above the page
     * @param title the page's title
     * @param description what the page's header says
     */
    void launch(String[] path, String title, String description);
}
