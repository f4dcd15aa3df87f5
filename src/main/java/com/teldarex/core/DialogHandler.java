package com.teldarex.core;

/**
 * Manages dialog names associated with keys, and shows the program's
 * messages and questions to the user.
 */
public interface DialogHandler {

    /**
     * Puts a value into the handler with the specified key.
     * 
     * @param key
     *            key with which the specified value is to be associated
     * @param value
     *            to be put into the handler
     */
    void put(String key, String value);

    /**
     * Checks if the particular value associated with the specified key is contained in the handler.
     * 
     * @param key
     *            used to identify the value which need to be verified
     * @param value
     *            to be checked
     * @return whether the particular value is contained in this handler or not
     */
    boolean check(String key, String value);

    /**
     * Removes a dialog name for a given id.
     * 
     * @param key
     *            the id of the entry to be removed
     * @param value
     *            the dialog name to be removed
     */
    void remove(String key, String value);

    /**
     * Shows an error message.
     * 
     * @param title
     *            the title of the message
     * @param message
     *            the message
     */
    void showError(String title, String message);

    /**
     * Shows an information message.
     * 
     * @param title
     *            the title of the message
     * @param message
     *            the message
     */
    void showInfo(String title, String message);

    /**
     * Asks the user to confirm.
     * 
     * @param title
     *            the title of the question
     * @param message
     *            the question
     * @return whether the user confirmed
     */
    boolean confirm(String title, String message);
}
