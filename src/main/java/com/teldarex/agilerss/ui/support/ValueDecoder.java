package com.teldarex.agilerss.ui.support;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The values of the preferences of kind 5 (passwords) are stored Base64
 * encoded, so that they don't stand in the settings file as typed.
 */
public class ValueDecoder {

    public static String encode(String value) {
        // UTF-8 is used both ways, so decode(encode(s)) gives s back for any text.
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String value) {
        // A value that is not Base64 throws IllegalArgumentException.
        return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
