/*
 * Keeps settings in a Properties object loaded from the file once at construction and written back
 * only by save. Lookups by plain key fall back first to the defaults table and then to the
 * caller's value; sectioned calls build the key as section, separator and key. All methods lock
 * the store, so calls from other threads wait, and the internal calls re-enter the same lock.
 */
package com.teldarex.agilerss.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings kept as a properties file; a setting of a section is kept
 * under <tt>section/key</tt>. Defaults are kept apart and never saved.
 */
public class PropertiesSettingsStore implements SettingsStore {
	private static final Logger logger = Logger.getLogger(PropertiesSettingsStore.class);
	private static final String SEPARATOR = "/";

	private final File file;
	private final Properties values = new Properties();
	private final Properties defaults = new Properties();

	/**
	 * Reads the settings of the file, if it exists.
	 */
	public PropertiesSettingsStore(File file) {
		this.file = file;
		// A missing file leaves the settings empty; a failed read is logged and construction goes
		// on.
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					values.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				logger.error("Could not read the settings from " + file, e);
			}
		}
	}

	public synchronized String getSetting(String key, String defaultValue) {
		// The order is the file's value, then the registered default, then the argument.
		String value = values.getProperty(key, defaults.getProperty(key));
		return null == value ? defaultValue : value;
	}

	public synchronized String getSettingWithDefault(String section, String key, String default_) {
		// Unlike getSetting, this skips the defaults table.
		return values.getProperty(section + SEPARATOR + key, default_);
	}

	public synchronized void setSetting(String key, String value) {
		values.setProperty(key, value);
	}

	public synchronized void putSettingInSection(String section, String key, String value) {
		values.setProperty(section + SEPARATOR + key, value);
	}

	public synchronized List<String> getSettingValues(String key) {
		List<String> result = new ArrayList<String>();
		for (String name : values.stringPropertyNames()) {
			// Matches the bare key or that key in any section: "font" finds "font" and
			// "ticker/font", but not "myfont".
			if (name.equals(key) || name.endsWith(SEPARATOR + key)) {
				result.add(values.getProperty(name));
			}
		}
		return result;
	}

	public synchronized void removeKey(String key) {
		values.remove(key);
	}

	public synchronized void removeSection(String section) {
		// getSettingKeys returns a new list, so entries are removed without altering what is being
		// iterated.
		for (String key : getSettingKeys(section)) {
			values.remove(section + SEPARATOR + key);
		}
	}

	public synchronized List<String> getSettingKeys(String section) {
		List<String> keys = new ArrayList<String>();
		String prefix = section + SEPARATOR;
		for (String name : values.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				keys.add(name.substring(prefix.length()));
			}
		}
		return keys;
	}

	public synchronized String getSettingValue(String key) {
		List<String> found = getSettingValues(key);
		// With several matches the pick follows the iteration order of the property name set,
		// which is not fixed.
		return found.isEmpty() ? null : found.get(0);
	}

	public synchronized void setDefault(String key, String value) {
		defaults.setProperty(key, value);
	}

	public synchronized void save() {
		try {
			// Creates the folder on first save; only values are written, never defaults, and an
			// error is logged and not thrown.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				values.store(out, "AgileRSS settings");
			} finally {
				out.close();
			}
		} catch (IOException e) {
			logger.error("Could not save the settings to " + file, e);
		}
	}
}
