package com.teldarex;

import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.core.FontProps;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The user's preferences of the views, kept in the settings: the font of the
 * preview, which follows the font of the registered components when it is
 * made larger or smaller there.
 */
public class Preferences {
	private static final String FONT = "viewer.font";

	private final SettingsStore settings;

	public Preferences(SettingsStore settings) {
		this.settings = settings;
	}

	/** The font of the views, at first the look and feel's font of labels */
	public Font getFont() {
		// Null means no font was ever stored, so the look and feel's label font is used.
		String font = settings.getSetting(FONT, null);
		return null == font ? UIManager.getFont("Label.font") : new FontProps(font).toFont();
	}

	/** Keeps the font of the component as the font of the views when it changes */
	public void registerComponent(final JComponent component) {
		// Every call adds another listener. Whichever registered component changed its font last
		// sets the stored font.
		component.addPropertyChangeListener("font", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				settings.setSetting(FONT, FontProps.encode(component.getFont()));
			}
		});
	}
}
