package com.teldarex.agilerss.ftp.Object;

/**
 * A preference page could not be read from its definitions.
 */
public class PreferenceException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * The exception carries only a message, with no cause to chain.
     */
    public PreferenceException(String message) {
        super(message);
    }
}
