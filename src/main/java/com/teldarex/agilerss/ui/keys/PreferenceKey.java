package com.teldarex.agilerss.ui.keys;

/**
 * The keys of the general page: names of its <tt>xml/preferences.xml</tt>
 * keys and of the settings they are stored under, with the values "0"/"1".
 */
public enum PreferenceKey {
    /**
     * The settings are stored under the strings, not the constant names, so changing a string
     * loses the values stored under it.
     */
    LANGUAGE("language"), SYSTEM_TREY("systemTray"), RUN_AT_STARTUP("runAtStartup"),
    START_MINIMIZED("startMinimized"), CHECK_VERSION("checkVersion"), SYSTEM_TRAY_NOTIFY("notifyNewArticles"),
    BOOKMARKLET_AUTODISCOVERY("bookmarkletAutodiscovery");

    private final String key;

    private PreferenceKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
