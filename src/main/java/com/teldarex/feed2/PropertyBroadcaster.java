package com.teldarex.feed2;

import java.beans.PropertyChangeListener;

/**
 * Listeners are registered either for all properties or for one named property, and each add
 * method has a matching remove.
 */
public interface PropertyBroadcaster {

    /**
     * Adds a {@code PropertyChangeListener} to listen.
     */
    void addListener(PropertyChangeListener listener);

    /**
     * Adds a {@code PropertyChangeListener} to listen the specified property.
     */
    void addNamedListener(String name, PropertyChangeListener listener);

    /**
     * Removes from listening the specified {@code PropertyChangeListener}.
     */
    void removeListener(PropertyChangeListener listener);

    /**
     * Removes from listening for the specified property the specified {@code PropertyChangeListener}.
     */
    void removeNamedListener(String name, PropertyChangeListener listener);

}
