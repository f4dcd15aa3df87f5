/*
 * Registers the available image packs at initialization, restores the saved pack, and later
 * applies it again through a preferences panel. execute scans jars on this class's loader for
 * packs, adds the built-in names, selects the pack stored under "selectedPack", lists the pack
 * names as an "img_" value source and registers a boot component. That component's start binds an
 * "imagePack" panel to the module view and loads it, selecting the stored pack when load returns
 * true.
 */
package com.teldarex.agilerss;

import com.teldarex.Component2;
import com.teldarex.BootContext;
import com.teldarex.agilerss.images.ImagePackScanner;
import com.teldarex.agilerss.images.ImagePacks;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.agilerss.ui.options.SourceRegistry;
import com.teldarex.agilerss.ftp.Object.PreferenceException;
import com.teldarex.agilerss.ftp.Object.PreferencePanelBase;
import com.teldarex.core.scan.JarScanner;
import com.teldarex.core.swing.PanelContext;
import com.teldarex.InitContext;
import com.teldarex.InitAction;

import java.util.List;

import org.apache.log4j.Logger;

public class ImagePackAction implements InitAction {
	private static final Logger logger = Logger.getLogger(
			ImagePackAction.class);

	public void execute(InitContext context) {
		// Packs must be registered before applyImagePack runs, because it only selects a name that
		// ImagePacks already knows.
		initImagePacks();
		applyImagePack(context);
		SourceRegistry.registerSource("img_", new ImagePackSource());
		context.register(new ImagePackListener());
	}

	public void cleanup() {
		// no cleanup needed

	}

	/**
	 * Loads selected image pack from settings
	 * 
	 * @param context
	 *            Context holding the application settings
	 */
	private void applyImagePack(InitContext context) {
		SettingsStore prefs = context.getSettings();
		// Defaults to the currently selected pack. An unknown saved name is not selected; the
		// setting is overwritten with the current pack name instead.
		String selectedPack =
				prefs.getSetting("selectedPack", ImagePacks.getCurrentName());
		if (ImagePacks.isRegistered(selectedPack)) {
			ImagePacks.select(selectedPack);
		} else {
			logger.warn("Image pack [" + selectedPack
					+ "] read from preferences is not available! "
					+ "Using default image pack " + ImagePacks.getCurrentName());
			prefs.setSetting("selectedPack", ImagePacks.getCurrentName());
		}
	}

	private void initImagePacks() {
		// Packs found by the jar scan are loaded first, and "default", "new" and "simple" are then
		// registered only if they are not already present.
		ImagePackScanner scanner = new ImagePackScanner();
		JarScanner.scan(getClass().getClassLoader(), scanner);
		scanner.loadImagePacks(getClass().getClassLoader());
		if (!ImagePacks.isRegistered("default")) {
			ImagePacks.register("default");
		}
		if (!ImagePacks.isRegistered("new")) {
			ImagePacks.register("new");
		}
		if (!ImagePacks.isRegistered("simple")) {
			ImagePacks.register("simple");
		}
	}

	/**
	 * Listens for settings and applies them when these are prepared by others
	 * components
	 * 
	 */
	private class ImagePackListener implements Component2 {

		public void start(BootContext context) {
			try {
				new ImagePackLoader(context, context.getPanelContext())
						.setView(context.getModuleView());
			} catch (PreferenceException e) {
				logger.error("Could not initialize image pack action!", e);
				throw new IllegalStateException(
						"Could not initialize image pack action!", e);
			}
		}

		public int getOrder() {
			return 0;
		}

		public void onStart() {
			// no needed
		}

		public void stop() {
			// no needed
		}

	}

	private static class ImagePackSource implements SourceRegistry.Source {

		public List<? extends String> getValues() {
			return ImagePacks.getPackNames();
		}

		public String getDisplayName(String packName) {
			return ImagePacks.getPack(packName).getName();
		}

	}

	/**
	 * 
	 * @see ImagePackAction
	 * 
	 */
	private static class ImagePackLoader extends PreferencePanelBase {

		public ImagePackLoader(BootContext reader,
				PanelContext panelContext) throws PreferenceException {
			super("xml/preferences", "imagePack", reader, panelContext);
		}

		@Override
		public void setView(ModuleView view) {
			super.setView(view);
			load();
		}

		@Override
		public boolean load() {
			boolean initial = super.load();
			// Unlike the general settings panel, the pack is applied only when super.load()
			// returns true.
			if (initial) {
				applyPack();
			}
			return initial;
		}

		private void applyPack() {
			String packName = getValue("selectedPack");
			// An unknown name is only logged, and the current pack stays selected.
			if (ImagePacks.isRegistered(packName)) {
				ImagePacks.select(packName);
			} else {
				logger.warn("Image pack [" + packName
						+ "] read from preferences is not available! "
						+ "Using default image pack " + ImagePacks.getCurrentName());

			}
		}
	}

}
