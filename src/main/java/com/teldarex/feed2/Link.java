package com.teldarex.feed2;

/**
 * A person an article links to: its author.
 */
public interface Link extends Author {
}
