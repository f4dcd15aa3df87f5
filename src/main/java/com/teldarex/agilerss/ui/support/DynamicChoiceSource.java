package com.teldarex.agilerss.ui.support;

import com.teldarex.agilerss.ui.options.SourceRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a "dynamic" preference, as the source registered for its
 * feature gives them.
 */
public class DynamicChoiceSource {
    private final SourceRegistry.Source source;

    private DynamicChoiceSource(SourceRegistry.Source source) {
        this.source = source;
    }

    /**
     * @throws IllegalArgumentException
     *             if no source was registered for the feature
     */
    public static DynamicChoiceSource forFeature(String feature) {
        // Matched by prefix, so a feature such as "lang_ui" finds the source registered under
        // "lang_".
        SourceRegistry.Source source = SourceRegistry.getSource(feature);
        if (null == source) {
            throw new IllegalArgumentException("No choices registered for " + feature);
        }
        return new DynamicChoiceSource(source);
    }

    public List<String> getChoices() {
        // A copy, so changes to the returned list don't reach the source.
        return new ArrayList<String>(source.getValues());
    }

    public String getDisplayName(String value) {
        return source.getDisplayName(value);
    }
}
