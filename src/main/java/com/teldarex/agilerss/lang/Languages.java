package com.teldarex.agilerss.lang;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Registry of the languages the program offers, by code ("en", "ro"); the
 * language "default" is the one the system gave the program. Setting a
 * language makes its locale the default one, which the message bundles
 * read.
 */
public class Languages {
    private static final Logger LOG = Logger.getLogger(Languages.class);
    private static final String DEFAULT = "default";
    /**
     * This is captured once when the class loads, before any setLanguage call changes the default,
     * so the "default" language keeps the system's locale.
     */
    private static final Locale systemLocale = Locale.getDefault();
    private static final Map<String, Language> languages = Collections
            .synchronizedMap(new LinkedHashMap<String, Language>());

    /** Registers the language of the code, if it isn't yet */
    public static void register(String code) {
        // Registering the same code again keeps the first Language.
        if (!isAvailable(code)) {
            // new Locale(code) takes the code as a language only, so "en" gets no country.
            Locale locale = DEFAULT.equals(code) ? systemLocale : new Locale(code);
            languages.put(code, new Language(locale));
            LOG.debug("Language " + code + " registered");
        }
    }

    public static boolean isAvailable(String code) {
        return null != code && languages.containsKey(code);
    }

    /**
     * @throws IllegalArgumentException
     *             if the language isn't registered
     */
    public static void setLanguage(String code) {
        Language language = getLanguage(code);
        if (null == language) {
            throw new IllegalArgumentException("Language " + code + " is not registered!");
        }
        // This changes the default locale for the whole JVM, so every later bundle lookup and
        // locale-sensitive format follows it.
        Locale.setDefault(language.getLocale());
    }

    public static String getDefaultLanguage() {
        return DEFAULT;
    }

    /** The registered language of the code, or null */
    public static Language getLanguage(String code) {
        return null == code ? null : languages.get(code);
    }

    public static List<? extends String> getAvailableLanguages() {
        // Iterating a synchronized map's keys needs its lock, because the wrapper only guards
        // single calls. The copy keeps registration order.
        synchronized (languages) {
            return new ArrayList<String>(languages.keySet());
        }
    }

    public static class Language {
        private final Locale locale;

        Language(Locale locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }

        /** The language's name in itself */
        public String getName() {
            return locale.getDisplayName(locale);
        }
    }
}
