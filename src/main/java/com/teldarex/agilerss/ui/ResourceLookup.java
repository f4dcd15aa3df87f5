package com.teldarex.agilerss.ui;

/**
 * Used to lookup resources by name.
 *
 */
public interface ResourceLookup {
    Object lookup(String name);
}
