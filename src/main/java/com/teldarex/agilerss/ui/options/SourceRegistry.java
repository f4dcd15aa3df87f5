package com.teldarex.agilerss.ui.options;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sources of the preference choices that are known only at run time,
 * each registered under the prefix of the features that offer it (as
 * "lang_" for the languages, "img_" for the image packs).
 * 
 * @see com.teldarex.agilerss.ui.support.DynamicChoiceSource
 */
public class SourceRegistry {
    /**
     * Concurrent so that sources can be registered while lookups iterate, without a
     * ConcurrentModificationException.
     */
    private static final Map<String, Source> sources = new ConcurrentHashMap<String, Source>();

    /** Registers the source, in place of the one the prefix had */
    public static void registerSource(String prefix, Source source) {
        sources.put(prefix, source);
    }

    /**
     * The source of the feature: the one whose prefix the feature starts
     * with, or null
     */
    public static Source getSource(String feature) {
        // Prefixes must not overlap: if two prefixes both match, which one is found depends on the
        // map's unspecified order.
        for (Map.Entry<String, Source> entry : sources.entrySet()) {
            // A null feature matches no prefix.
            if (null != feature && feature.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The values to choose from, and the names they are shown with */
    public interface Source {
        List<? extends String> getValues();

        String getDisplayName(String value);
    }
}
