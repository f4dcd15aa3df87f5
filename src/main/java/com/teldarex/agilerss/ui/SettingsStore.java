package com.teldarex.agilerss.ui;

import java.util.List;

public interface SettingsStore {
    
    /** 
     * Retrieve the value of a setting by key. 
     * The function returns the given default if the value does not exist
     */
    String getSetting(String key, String defaultValue);

    /** 
     * Retrieve the value of a setting by section and key. The default parameter is returned
     * if the settings doesn't exist.
     */
    String getSettingWithDefault(String section, String key, String default_);

    /** 
     * Create a setting if it doesn't already exist. If the setting already exists, it is overwritten 
     */
    void setSetting(String key, String value);

    /** 
     * Create or overwrite a setting in the specified section. 
     */
    void putSettingInSection(String section, String key, String value);

    /** 
     * Retrieve the values of all matching entries. 
     */
    List<String> getSettingValues(String key);

    /** 
     * Delete a setting. If there is more than one setting with the same key in different sections,
     * only the key value pair in the last section is deleted 
     */
    void removeKey(String key);

    /** 
     * Delete all the settings in a section. 
     */
    void removeSection(String section);

    List<String> getSettingKeys(String section);

    /** 
     * Retrieve the value of a setting by key. If there are two settings with the same key
     * in different sections, which one is returned is not defined.
     * The function returns null if the value does not exist. 
     */
    String getSettingValue(String key);

    /** 
     * Sets the default value of a setting. 
     */
    void setDefault(String key, String value);

    void save();
}
