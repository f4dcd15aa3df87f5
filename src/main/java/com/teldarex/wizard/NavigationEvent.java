package com.teldarex.wizard;

/**
 * A change of the wizard's buttons that a page asks for.
 */
public interface NavigationEvent {
}
