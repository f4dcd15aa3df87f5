package com.teldarex.feed2;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Default implementation that store attributes using a {@link ConcurrentHashMap}.
 * 
 */
public class DefaultAttributes implements FolderAttributes {

    private final Map<String, String> entries;

    /**
     * Creates a new DefaultAttributes with a list of properties.
     * 
     * @param properties
     *            List of properties used to initialize the internal map entries. Can be {@code null}.
     */
    public DefaultAttributes(Properties properties) {
        if (null != properties) {
            // Sized to the property count. createMap is overridable and runs inside the
            // constructor, so a subclass override runs before the subclass's own fields are set.
            entries = createMap(properties.size());
            for (Iterator iterator = properties.keySet().iterator(); iterator.hasNext();) {
                // Keys must be Strings; any other key type fails this cast with
                // ClassCastException.
                String key = (String) iterator.next();
                String property = properties.getProperty(key);
                entries.put(key, property);
            }
        } else {
            // A null Properties gives an empty map with capacity 16.
            entries = createMap(16);
        }
    }

    /**
     * Default implementation returns a new {@link ConcurrentHashMap}.
     * 
     * @param capacity
     *            Capacity of the map to be created. Can be ignored by implementors.
     */
    protected Map<String, String> createMap(int capacity) {
        return new ConcurrentHashMap<String, String>(capacity);
    }

    public DefaultAttributes() {
        this(null);
    }

    @Override
    public String get(String key) {
        if (null == key) {
            throw new IllegalArgumentException("key cannot be null!");
        }
        return entries.get(key);
    }

    @Override
    public String getOrDefault(String key, String defaultValue) {
        // Unlike get, a null key is not checked here, so the default map throws
        // NullPointerException.
        String value = entries.get(key);
        if (null == value) {
            value = defaultValue;
        }
        return value;
    }

    @Override
    public boolean getBoolean(String key) {
        // An absent key reads as false, and so does any text other than "true" in any case.
        boolean result = false;
        String value = get(key);
        if (null != value) {
            result = Boolean.valueOf(value);
        }
        return result;
    }

    @Override
    public int getInt(String key) {
        // -1 means the key is absent, so a stored -1 cannot be told apart from a missing one.
        // Non-numeric text throws NumberFormatException.
        int result = -1;
        String value = get(key);
        if (null != value) {
            result = Integer.valueOf(value);
        }
        return result;
    }

    @Override
    public boolean has(String key) {
        return entries.containsKey(key);
    }

    @Override
    public void put(String key, String value) {
        if (null == key) {
            throw new IllegalArgumentException("key cannot be null");
        }
        // The default ConcurrentHashMap rejects null values with NullPointerException.
        entries.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    @Override
    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

}
