package com.teldarex.agilerss.ftp;

/**
 * The keys of preference pages: names of their <tt>xml/preferences.xml</tt>
 * keys and of the settings they are stored under.
 */
public class PreferenceKeys {

    /** The keys of the ticker's page, "scrollSettings" */
    public enum Scroll {
        /**
         * Each constant's key is both the name in the page definitions and the settings key, so
         * changing a key string breaks stored settings.
         */
        NR_ITEMS("tickerItems"), SHOW_NO("tickerNumbers"), FG_COLOR("fgColor"), BG_COLOR("bgColor"),
        SEL_COLOR("selColor"), FONT("font"), LIST_FONT("listFont"), POSITION("position"), SPEED("tickerSpeed"),
        LOAD_UNREAD("tickerLoadUnread"), STOP_AT_MOUSE_OVER("tickerStopOnMouseOver"), IS_VISIBLE("tickerVisible");

        private final String key;

        private Scroll(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
