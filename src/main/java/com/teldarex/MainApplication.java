package com.teldarex;

import com.teldarex.agilerss.IntegrityGate;
import com.teldarex.agilerss.LicenseGate;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;
import com.teldarex.agilerss.ui.SettingsStore;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The start of the desktop reader: the installation and licence gates, then
 * the start-up actions, the application context, the main window and the
 * components.
 */
public class MainApplication {
	private static final Logger logger = Logger.getLogger(MainApplication.class);

	public static void main(String[] args) {
		// The data folder is resolved and created before anything else; the settings file lives in
		// it.
		SettingsStore settings = new PropertiesSettingsStore(new File(AppUtils.getDataDir(), "settings.properties"));
		try {
			// The gates get their own context; only its feature gate is passed on to launch.
			InitContext gates = new InitContext(settings);
			run(gates, Arrays.<InitAction> asList(new IntegrityGate()));
			// The integrity gate must call finish(); returning without it ends the start the same
			// way a throw would.
			if (!gates.isFinished()) {
				throw new AppException("The installation is damaged!\nPlease install the application again.");
			}
			run(gates, Arrays.<InitAction> asList(new LicenseGate()));
			launch(settings, gates.getFeatureGate()).awaitExit();
			// System.exit ends the process even while AWT threads are still alive.
			System.exit(0);
		} catch (AppException e) {
			logger.error(e.getMessage(), e);
			showError(e.getMessage());
			System.exit(1);
		} catch (InterruptedException e) {
			System.exit(1);
		}
	}

	/**
	 * Does all that follows the gates: runs the other start-up actions,
	 * builds the application context and opens the main window with its
	 * components.
	 * 
	 * @param settings
	 *            the user's settings
	 * @param features
	 *            the features of the licence the gates found valid
	 * @return the running application
	 * @throws AppException
	 *             if a start-up action fails
	 */
	public static BootContext launch(SettingsStore settings, FeatureGate features) {
		InitContext context = new InitContext(settings);
		List<InitAction> actions = Arrays.<InitAction> asList(new com.teldarex.agilerss.GeneralSettingsAction(), new com.teldarex.agilerss.ImagePackAction());
		run(context, actions);
		// The actions' components come first, then the three fixed ones; BootContext orders them
		// all by getOrder anyway.
		List<Component2> components = new ArrayList<Component2>(context.getComponents());
		components.add(new FeedViewerFactory());
		components.add(new com.teldarex.agilerss.ui2.ScrollControl());
		components.add(new com.teldarex.for_.RssReaderAppComponent());
		BootContext application = new BootContext(settings, features, components, actions);
		application.open();
		return application;
	}

	/** Runs the actions in order; if one fails the run ones are cleaned up */
	private static void run(InitContext context, List<InitAction> actions) {
		// Only an AppException triggers the cleanup, which runs over the completed actions in
		// their run order; the failing action itself is not cleaned up.
		List<InitAction> done = new ArrayList<InitAction>();
		try {
			for (InitAction action : actions) {
				action.execute(context);
				done.add(action);
			}
		} catch (AppException e) {
			for (InitAction action : done) {
				action.cleanup();
			}
			throw e;
		}
	}

	private static void showError(String message) {
		System.err.println(message);
		// In a headless environment the message goes only to standard error.
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(null, message, AppUtils.getName(), JOptionPane.ERROR_MESSAGE);
		}
	}
}
