/*
 * Declares a filter that collects included and excluded items and reports whether it matches.
 */
package com.teldarex.feed2;

public interface ItemFilter {

    /**
     * Matches nothing and ignores every include or exclude call.
     */
    public static final ItemFilter NONE = new ItemFilter() {
        @Override
        public boolean matches() {
            return false;
        }

        @Override
        public void include(FilterItem value) {
        }

        @Override
        public void exclude(FilterItem value) {
        }
    };

    boolean matches();

    void include(FilterItem value);

    void exclude(FilterItem value);
}
