package com.teldarex.agilerss.ui.pref;

import com.teldarex.agilerss.feature.FeatureKey;

/**
 * One key of a preference page as <tt>xml/preferences.xml</tt> defines it:
 * its type, default, choices and check. Its feature key is the page's name
 * and the key's name: <tt>&lt;page&gt;.&lt;name&gt;</tt>.
 */
public class PreferenceDefinition implements FeatureKey {
    /** The kinds of values, by the control that edits them */
    public static final int TEXT = 1, BOOLEAN = 2, CHOICE = 3, DYNAMIC = 4, ENCODED = 5, COLOR = 6, FONT = 7;
    /**
     * Indexed by the kind constants. Index 0 is unused, and kind 5 is stored as "password".
     */
    private static final String[] TYPES = { null, "text", "boolean", "choice", "dynamic", "password", "color", "font" };

    private final String key;
    private String label;
    private String name;
    private String feature;
    private String defaultValue;
    private String type;
    private String[] choices;
    private String[] values;
    private Boolean[] enabled;
    private String regExp;
    private String example;

    public PreferenceDefinition(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * The kind of the type: one of the constants, {@link #TEXT} for "text"
     * and an unknown type
     */
    public int getKind() {
        // Starts at BOOLEAN because TYPES[0] is null and "text" is the fallback anyway. Example:
        // "password" gives 5, ENCODED.
        for (int kind = BOOLEAN; kind < TYPES.length; kind++) {
            if (TYPES[kind].equals(type)) {
                return kind;
            }
        }
        return TEXT;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The prefix the choices of a "dynamic" key are registered under */
    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getDefault() {
        // Never null, so callers can show and store the default without a check.
        return null == defaultValue ? "" : defaultValue;
    }

    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // A missing type is stored as "text", so getType gives no null once this has been called.
        this.type = null == type ? TYPES[TEXT] : type;
    }

    /** The labels of the values of a "choice" key; null for the other kinds */
    public String[] getChoices() {
        return choices;
    }

    public void setChoices(String[] choices) {
        this.choices = choices;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Choices and enabled, when set, must be at least as long as the values, because they are read
     * at the same index.
     */
    public void setValues(String[] values) {
        this.values = values;
    }

    /** Which values of a "choice" key may be chosen */
    public Boolean[] getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean[] enabled) {
        this.enabled = enabled;
    }

    /** The pattern a text must match, or null */
    public String getRegExp() {
        return regExp;
    }

    public void setRegExp(String regExp) {
        this.regExp = regExp;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }
}
