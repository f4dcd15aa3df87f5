package com.teldarex.wizard;

/**
 * Marks the page that finishes a wizard.
 */
public interface Finishable {
}
