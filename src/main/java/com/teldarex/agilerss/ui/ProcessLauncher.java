package com.teldarex.agilerss.ui;

/**
 * Interface for use by components that need to launch external applications.
 *
 */
public interface ProcessLauncher {
    
    /**
     * Launches external process.
     * @param command command line parameters
     * @param directory working directory
     * @param errorMessage error message to be displayed in case of failure
     */
    void launch(String[] command, String directory, String errorMessage);
}
