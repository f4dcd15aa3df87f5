package com.teldarex.feed2;

/**
 * A value a feed's item filter includes or excludes.
 */
public interface FilterItem {
}
