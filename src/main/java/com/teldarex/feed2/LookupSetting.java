package com.teldarex.feed2;

/**
 * A setting applied to a feed lookup.
 */
public interface LookupSetting {
}
