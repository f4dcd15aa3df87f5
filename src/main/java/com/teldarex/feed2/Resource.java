package com.teldarex.feed2;

/**
 * A resource a source gives.
 */
public interface Resource {
}
