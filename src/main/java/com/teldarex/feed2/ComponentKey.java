package com.teldarex.feed2;

/**
 * Names a component a provider creates.
 */
public interface ComponentKey {
}
