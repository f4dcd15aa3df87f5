package com.teldarex;

import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.dao.DaoException;
import com.teldarex.core.Messages;
import com.teldarex.core.swing.MainFrame;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.Ontology;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.DefaultOntology;
import com.teldarex.void_.feed.FeedManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The application context that the start builds behind the gates: the
 * settings, the licence's features, the main window and the running
 * components.
 */
public class BootContext implements UrlHandler {
	private static final Logger logger = Logger.getLogger(BootContext.class);

	private final SettingsStore settings;
	private final FeatureGate features;
	private final List<Component2> components;
	private final List<InitAction> actions;
	private final List<Component2> started = new ArrayList<Component2>();
	private final CountDownLatch exited = new CountDownLatch(1);
	private final Ontology ontology = new DefaultOntology();
	private DaoFactory dao;
	private FeedService feedService;
	private MainFrame mainFrame;

	public BootContext(SettingsStore settings, FeatureGate features, List<Component2> components,
			List<InitAction> actions) {
		this.settings = settings;
		this.features = features;
		this.components = new ArrayList<Component2>(components);
		this.actions = actions;
		Collections.sort(this.components, new Comparator<Component2>() {
			public int compare(Component2 a, Component2 b) {
				return Integer.compare(a.getOrder(), b.getOrder());
			}
		});
	}

	public SettingsStore getSettingsStore() {
		return settings;
	}

	public FeatureChecker getFeatureChecker() {
		return features;
	}

	/** The licence the start found valid */
	public License getLicense() {
		return features.getLicense();
	}

	/** The messages of the named bundle */
	public Messages getMessages(String name) {
		return BundleFactory.getBundle(name);
	}

	public MainFrame getMainFrame() {
		return mainFrame;
	}

	public MenuSite getMenuSite() {
		return mainFrame.getMenuSite();
	}

	/** The feeds and folders the screens share */
	public FeedService getFeedService() {
		return feedService;
	}

	/** The operations on the feed tree and the articles */
	public Ontology getView() {
		return ontology;
	}

	public DaoFactory getDaoFactory() {
		return dao;
	}

	private final com.teldarex.download.DownloadManager downloads = new com.teldarex.download.DownloadManager();
	private Preferences preferences;

	/** Shows the program's messages and questions: the main window */
	public com.teldarex.core.DialogHandler getDialogHandler() {
		return mainFrame;
	}

	/** Runs the downloads of the views in the background */
	public com.teldarex.download.DownloadManager getDownloadManager() {
		return downloads;
	}

	/** The user's preferences of the views */
	public synchronized Preferences getUserPreferences() {
		if (null == preferences) {
			preferences = new Preferences(settings);
		}
		return preferences;
	}

	/** Opens the URL in the system's browser, or tells the user why it could not */
	public void openUrl(java.net.URL url) {
		try {
			java.awt.Desktop.getDesktop().browse(url.toURI());
		} catch (java.io.IOException | java.net.URISyntaxException | RuntimeException e) {
			logger.warn("Could not open " + url, e);
			Messages messages = getMessages("rssReader");
			getDialogHandler().showError(messages.getString("browser.error.title"),
					messages.format("browser.error.message", url, e.getMessage()));
		}
	}

	/**
	 * Reads the feeds of the data folder, builds the main window, starts the
	 * components in order and shows the window.
	 */
	public void open() {
		try {
			dao = new DaoFactory(new File(AppUtils.getDataDir()));
			feedService = new FeedManager(dao.getFolderDao().loadRoot(
					getMessages("defaultPersistentVirtualFeed").getString("rootFolder")));
		} catch (DaoException e) {
			throw new AppException("Could not read the feeds of " + AppUtils.getDataDir(), e);
		}
		onEventThread(new Runnable() {
			public void run() {
				mainFrame = new MainFrame(BootContext.this);
				for (Component2 component : components) {
					logger.debug("Starting " + component);
					try {
						component.start(BootContext.this);
					} catch (Exception e) {
						throw new AppException("Could not start " + component, e);
					}
					started.add(component);
				}
				mainFrame.setVisible(true);
			}
		});
	}

	/**
	 * Stops the started components in reverse order, saves the settings,
	 * closes the main window and ends the program.
	 */
	public void exit() {
		onEventThread(new Runnable() {
			public void run() {
				for (int i = started.size() - 1; i >= 0; i--) {
					started.get(i).stop();
				}
				for (int i = started.size() - 1; i >= 0; i--) {
					started.get(i).destroy();
				}
				started.clear();
				for (InitAction action : actions) {
					action.cleanup();
				}
				settings.save();
				feedService.dispose();
				dao.close();
				mainFrame.dispose();
			}
		});
		exited.countDown();
	}

	/** Waits until the program was ended through {@link #exit()} */
	public void awaitExit() throws InterruptedException {
		exited.await();
	}

	private static void onEventThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new AppException(e.getCause().getMessage(), e.getCause());
		}
	}
}
