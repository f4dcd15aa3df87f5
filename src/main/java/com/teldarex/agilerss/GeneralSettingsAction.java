/*
 * Sets up the application language during initialization and applies the general preference values
 * once boot is under way. execute registers the known languages, lists them as a "lang_" value
 * source, restores the saved language and registers a boot component. That component's start sets
 * the date format, then builds a preferences panel and binds it to the module view. The panel
 * pushes locale, startup, tray and notification options into the boot context when its values are
 * loaded or applied.
 */
package com.teldarex.agilerss;

import com.teldarex.BootContext;
import com.teldarex.Component2;
import com.teldarex.agilerss.lang.Languages;
import com.teldarex.agilerss.lang.Languages.Language;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.agilerss.ui.StartupLinks;
import com.teldarex.agilerss.ui.keys.PreferenceKey;
import com.teldarex.agilerss.ui.options.SourceRegistry;
import com.teldarex.agilerss.ftp.Object.PreferenceException;
import com.teldarex.agilerss.ftp.Object.PreferencePanelBase;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.DateUtils;
import com.teldarex.InitContext;
import com.teldarex.InitAction;
import com.teldarex.AppUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * Initializes and processes general settings related to the application
 * 
 */
public class GeneralSettingsAction implements InitAction {
	// log4j logger
	private static final Logger logger = Logger
			.getLogger(GeneralSettingsAction.class);

	public void execute(InitContext context) {
		// Languages must be registered first, because loadLanguage checks the saved value against
		// the registered set and the source registered next lists them.
		initLanguages();
		SourceRegistry.registerSource("lang_", new LanguageSource());
		loadLanguage(context);
		// The listener does its work in start, which receives a BootContext rather than this
		// InitContext.
		context.register(new SettingsActionListener());
	}

	public void cleanup() {
		// no cleanup needed

	}

	/**
	 * Loads selected language from settings
	 * 
	 * @param context
	 *            Context holding the application settings
	 */
	private void loadLanguage(InitContext context) {
		// Falls back to the key "default" when no language is saved. An unregistered saved value
		// is overwritten with Languages.getDefaultLanguage(), and setLanguage is not called in
		// that branch.
		SettingsStore prefs = context.getSettings();
		String selectedLocale = prefs.getSetting(PreferenceKey.LANGUAGE.getKey(),
				"default");
		if (Languages.isAvailable(selectedLocale)) {
			Languages.setLanguage(selectedLocale);
		} else {
			logger.warn("Language [" + selectedLocale
					+ "] read from preferences is not available! "
					+ "Using default language "
					+ Languages.getDefaultLanguage());
			prefs.setSetting(PreferenceKey.LANGUAGE.getKey(), Languages.getDefaultLanguage());
		}
	}

	/**
	 * Registers "default" unconditionally and "en" only if absent. "ro" is added only when
	 * "default" resolves to a Language with an English locale: a default of en_US adds "ro", one
	 * of de_DE does not.
	 */
	private void initLanguages() {
		Languages.register("default");
		if (!Languages.isAvailable("en"))
			Languages.register("en");
		Language defaultLanguage = Languages.getLanguage("default");
		if (null != defaultLanguage &&
				defaultLanguage.getLocale().getLanguage().equals("en")) {
			if (!Languages.isAvailable("ro"))
				Languages.register("ro");
		}
	}

	/**
	 * Listens for settings and applies them when these are prepared by others
	 * components
	 * 
	 */
	private class SettingsActionListener implements Component2 {

		/**
		 * The date format is set before the panel is built. A PreferenceException is logged and
		 * rethrown as IllegalStateException, so start does not return normally when the
		 * preferences cannot be initialized.
		 */
		public void start(BootContext context) {
			applyDateFormat(context);
			try {
				new GeneralSettingsLoader(context).setView(context
						.getModuleView());
			} catch (PreferenceException e) {
				logger
						.error(
								"Could not initialize general settings action!",
								e);
				throw new IllegalStateException(
						"Could not initialize general settings action!", e);
			}
		}

		/**
		 * Reads the date pattern from resources and applies it as the date format
		 * 
		 * @param context
		 */
		private void applyDateFormat(BootContext context) {
			try {
				// A missing dateFormat key, or a pattern that SimpleDateFormat rejects, is only
				// logged; DateUtils.setFormat is then skipped and the format it already holds
				// stays.
				String datePattern = context.getMessages("rssReader").getString("dateFormat");
				DateUtils.setFormat(new SimpleDateFormat(datePattern));
			} catch (MissingResourceException e) {
				logger.warn("No date pattern in resources for key dateFormat. "
						+ "Default format is to be used.", e);
			} catch (IllegalArgumentException e) {
				logger.warn("Invalid date pattern found in resources for key dateFormat. "
						+ "Default format is to be used.", e);
			}
		}

		public int getOrder() {
			return 0;
		}

		public void onStart() {
			// no start operations

		}

		public void stop() {
			// no stop operations

		}

	}

	private static class LanguageSource implements SourceRegistry.Source {

		public List<? extends String> getValues() {
			return Languages.getAvailableLanguages();
		}

		public String getDisplayName(String language) {
			return Languages.getLanguage(language).getName();
		}

	}

	/**
	 * 
	 * @see GeneralSettingsAction
	 * 
	 */
	private class GeneralSettingsLoader extends PreferencePanelBase {
		private BootContext reader;

		/**
		 * Binds the "generalSettings" preferences from "xml/preferences" and keeps the boot
		 * context so applied values can be pushed into it.
		 */
		GeneralSettingsLoader(BootContext reader) throws PreferenceException {
			super("xml/preferences", "generalSettings", reader, reader
					.getPanelContext());
			this.reader = reader;
		}

		@Override
		public void setView(ModuleView view) {
			// Values are loaded right after the view is set. Without a system tray, the tray,
			// run-at-startup and start-minimized options are then forced to false, overriding
			// whatever was loaded.
			super.setView(view);
			load();
			if (!DialogUtils.isSystemTray()) {
				setBooleanValue(PreferenceKey.SYSTEM_TREY.getKey(), false);
				setBooleanValue(PreferenceKey.RUN_AT_STARTUP.getKey(), false);
				setBooleanValue(PreferenceKey.START_MINIMIZED.getKey(), false);				
			}
		}

		/*
		 * @see com.teldarex.agilerss.ftp.Object.PreferencePanelBase#load()
		 */
		@Override
		public boolean load() {
			// The locale is applied on every load, but startup and bookmarklet options only when
			// super.load() returns false; that flag is returned unchanged.
			boolean initial = super.load();
			applyLocale();
			if (!initial) {
				applyStartupOptions();
				applyBookmarkletDiscovery();
			}
			return initial;
		}

		@Override
		public void apply() {
			// Apply also creates or removes the startup links; bookmarklet discovery is not
			// re-applied here.
			super.apply();
			applyLocale();
			applyStartupOptions();
			applyRunAtStartup();
		}

		private void applyLocale() {
			String newLocale = getValue(PreferenceKey.LANGUAGE.getKey());
			logger.debug("Setting locale to :" + newLocale);
			// An unregistered value is logged but ignored, so the current language stays.
			if (Languages.isAvailable(newLocale)) {
				Languages.setLanguage(newLocale);
			}
		}

		/**
		 * Version checking is enabled only for the exact value "1". Tray display, tray minimizing
		 * and new-article notification are enabled for anything except "0", so an empty value
		 * gives check=false but tray=true.
		 */
		private void applyStartupOptions() {
			String checkVersionOnStartup = getValue(PreferenceKey.CHECK_VERSION.getKey());
			boolean useVersionCheck = false;
			logger.debug("Setting check at startup :"
					+ checkVersionOnStartup);
			if (checkVersionOnStartup.equals("1")) {
				useVersionCheck = true;
			}
			reader.setCheckVersion(useVersionCheck);

			String useSystemTray = getValue(PreferenceKey.SYSTEM_TREY.getKey());
			boolean sysTrayShow = true;
			logger
					.debug("Setting system tray integration  at startup :"
							+ useSystemTray);
			if (useSystemTray.equals("0")) {
				sysTrayShow = false;
			}

			String minimizeToTray = getValue(PreferenceKey.START_MINIMIZED.getKey());
			boolean sysTrayMinimize = true;
			logger
					.debug("Setting system tray minimization at startup :"
							+ minimizeToTray);
			if (minimizeToTray.equals("0")) {
				sysTrayMinimize = false;
			}
			reader.setTrayOptions(sysTrayShow, sysTrayMinimize);
			String notifyNewArticles = getValue(PreferenceKey.SYSTEM_TRAY_NOTIFY.getKey());
			boolean sysTrayNotify = true;
			if (notifyNewArticles.equals("0")) {
				sysTrayNotify = false;					
			}
			logger.debug("Setting system new areticles notification system: "+notifyNewArticles);
			reader.setNotifyNewArticles(sysTrayNotify);
		}

		private void applyRunAtStartup() {
			String runAtStartup = getValue(PreferenceKey.RUN_AT_STARTUP.getKey());
			// Dots are stripped from the application name, so "a.b" becomes "ab", and a null name
			// gives an empty string. Any value other than "1" removes the startup links.
			String appName = "";
			String name = AppUtils.getName();
			if (null != name) {
				appName = name.replace(".", "");
			}
			if (runAtStartup.equals("1")) {
				new StartupLinks(appName).createLinks();
			} else {
				new StartupLinks(appName).removeLinks();
			}
		}

		/**
		 * Autodiscovery stays on unless the stored value is exactly "0".
		 */
		private void applyBookmarkletDiscovery() {
			String autoDiscovery = getValue(PreferenceKey.BOOKMARKLET_AUTODISCOVERY.getKey());
			boolean bookmarkletAutodiscovery = true;
			if (autoDiscovery.equals("0")) {
				bookmarkletAutodiscovery = false;
			}
			reader.setBookmarkletAutodiscovery(bookmarkletAutodiscovery);
		}
	}

}
