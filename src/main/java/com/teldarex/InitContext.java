package com.teldarex;

import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.util.ArrayList;
import java.util.List;

/**
 * What the start-up {@link InitAction}s share: the settings, the components
 * they register, the licence and whether the installation check passed.
 */
public class InitContext {
	private final SettingsStore settings;
	/**
	 * Kept in register order; BootContext sorts them again by getOrder.
	 */
	private final List<Component2> components = new ArrayList<Component2>();
	private FeatureGate featureGate;
	/**
	 * Stays false unless an action calls finish(); main treats false after the integrity gate as a
	 * damaged installation.
	 */
	private boolean finished;

	public InitContext(SettingsStore settings) {
		this.settings = settings;
	}

	public SettingsStore getSettings() {
		return settings;
	}

	/** Registers a component that the start runs once the window stands */
	public void register(Component2 component) {
		components.add(component);
	}

	/** Registers the licence found valid and the features it enables */
	public void register(License license, FeatureGate featureGate) {
		this.featureGate = featureGate;
	}

	/** Records that the installation check passed */
	public void finish() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Null until an action registers a licence.
	 */
	public FeatureGate getFeatureGate() {
		return featureGate;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<Component2> getComponents() {
		return components;
	}
}
