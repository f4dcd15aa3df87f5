package com.teldarex.feed2;

/**
 * A category an article is filed under.
 */
public interface Element extends Category {
}
