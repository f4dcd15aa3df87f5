/*
 * Immutable category. Its name is used in built URLs and in feed matching, and its label is shown
 * as the checkbox text.
 */
package com.teldarex.wizard.rss.sources;

import com.teldarex.wizard.rss.Category;

public class SimpleCategory implements Category {

    private final String name;
    private final String label;

    public SimpleCategory(String name, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String getLabel() {

        return label;
    }

    @Override
    public String getName() {

        return name;
    }
}
