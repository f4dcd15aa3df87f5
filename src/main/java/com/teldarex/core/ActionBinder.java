package com.teldarex.core;

import javax.swing.Action;

/**
 * Binds an action to a synonym.
 */
public interface ActionBinder {

    /**
     * Constant to form a prefix
     */
    public static final String PREFIX = "prefix";

    /**
     * Binds the specified <code>synonym</code> to the <code>action</code>.
     * 
     * @param action action to bind
     * @param synonym the bindId to use for this action
     */
    void bind(Action action, String synonym);
}
