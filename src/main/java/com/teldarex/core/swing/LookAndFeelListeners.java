package com.teldarex.core.swing;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Creates a central location where listeners should be registered so they get notified
 * as the Look and Feel of the Swing application is changed.
 */
public final class LookAndFeelListeners {

	private static final Collection<LookAndFeelListener> listeners = new ArrayList<LookAndFeelListener>();

	static {
		// Registered once, when this class is first loaded. Listeners added later are notified of
		// every later change.
		UIManager.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if(isLookAndFeelChange(event)) {
					notifyListeners();
				}
			}

			private boolean isLookAndFeelChange(PropertyChangeEvent event) {
				// UIManager fires "lookAndFeel" when setLookAndFeel is called.
				return event.getPropertyName().equals("lookAndFeel");
			}
		});
	}

	public interface LookAndFeelListener {
		/**
		 * The Look and Feel for this {@link UIManager} has changed.
		 */
		public void onLookAndFeelChanged();
	}

	/**
	 * Add the given listener to the listeners which are notified when the
	 * Look and Feel of the Swing application is changed.
	 * @param listener The object which should be notified when the
	 * Look and Feel of the Swing application is changed. The object may
	 * <em>never</em> have <code>null</code> value.
	 */
	public static void addListener(LookAndFeelListener listener) {
		if(null == listener) {
			throw new IllegalArgumentException("listener l cannot be null");
		}

		// The list is guarded by its own monitor. Duplicates are kept, so a listener added twice
		// is notified twice, and remove drops only one occurrence.
		synchronized(listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Remove the given listener from the listeners which are notified when the
	 * Look and Feel of the Swing application is changed.
	 * @param listener The object to remove.
	 */
	public static void removeListener(LookAndFeelListener listener) {
		if(null == listener) {
			throw new IllegalArgumentException("listener l cannot be null");
		}

		synchronized(listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Register the given component as a {@link LookAndFeelListener}. As the Look and Feel
	 * changes, the component will be updated as well.
	 * @param component The component to register.
	 */
	public static void registerComponent(final Component component) {
		// Each call adds a new anonymous listener. No handle is returned, so it cannot be passed
		// to removeListener.
		addListener(new LookAndFeelListener() {
			@Override
			public void onLookAndFeelChanged() {
				SwingUtilities.updateComponentTreeUI(component);
			}
		});
	}

	private static void notifyListeners() {
		// Callbacks run on a snapshot taken under the lock. They can add or remove listeners
		// without a ConcurrentModificationException, and the lock is not held while they run.
		Collection<LookAndFeelListener> listenersCopy = null;
		synchronized(listeners) {
			// Copy to avoid concurrency problems
			listenersCopy = new ArrayList<LookAndFeelListener>(listeners);
		}

		if(!listenersCopy.isEmpty()) {
			for(final LookAndFeelListener listener : listenersCopy) {
				DialogUtils.runOnEdt(new Runnable() {
					@Override
					public void run() {
						listener.onLookAndFeelChanged();
					}
				});
			}
		}
	}

}
