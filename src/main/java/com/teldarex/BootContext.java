package com.teldarex;

import com.teldarex.agilerss.XmlLookAndFeelLoader;
import com.teldarex.agilerss.actions.ActionPopup;
import com.teldarex.agilerss.actions.MenuActionTracker;
import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ftp.Object.FtpProxyPreference;
import com.teldarex.agilerss.ftp.Object.PreferenceException;
import com.teldarex.agilerss.ftp.Object.ProxyPreferences;
import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.agilerss.menu.bar.DefaultMenuSite;
import com.teldarex.agilerss.ticker.Ticker;
import com.teldarex.agilerss.ticker.TickerFeedUpdater;
import com.teldarex.agilerss.ticker.TickerSettings;
import com.teldarex.agilerss.toolbar.ToolBarController;
import com.teldarex.agilerss.ui.BrowserSettings;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ui.PreferencesAction;
import com.teldarex.agilerss.ui.PreferencesDialog;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.agilerss.ui.TrayNotifier;
import com.teldarex.agilerss.ui2.AboutDialog;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.FileDialogHelper;
import com.teldarex.core.Messages;
import com.teldarex.core.ProcessRunner;
import com.teldarex.core.StringUtils;
import com.teldarex.core.dao.DaoException;
import com.teldarex.core.feed.HttpFeedReader;
import com.teldarex.core.service.ViewerService;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.MainFrame;
import com.teldarex.core.swing.PanelContext;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.download.DownloadManager;
import com.teldarex.feed.OpmlBuilder;
import com.teldarex.feed.OpmlExportDialog;
import com.teldarex.feed.OpmlImportDialog;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;
import com.teldarex.macosx.MacAppHandler;
import com.teldarex.macosx.MacPlatform;
import com.teldarex.net.ProxyRouter;
import com.teldarex.net.UrlOpener;
import com.teldarex.persistence.dao.DaoFactory;
import com.teldarex.void_.feed.AttributeFactoryRegistry;
import com.teldarex.void_.feed.DefaultOntology;
import com.teldarex.void_.feed.FeedManager;
import com.teldarex.wizard.rss.RssWizard;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * The application context that the start builds behind the gates: the
 * settings, the licence's features, the main window and the running
 * components.
 */
public class BootContext implements UrlHandler, MacAppHandler {
	private static final Logger logger = Logger.getLogger(BootContext.class);

	private final SettingsStore settings;
	private final FeatureGate features;
	private final List<Component2> components;
	private final List<InitAction> actions;
	/**
	 * Holds only the components whose start returned, in start order; exit stops and destroys
	 * exactly these.
	 */
	private final List<Component2> started = new ArrayList<Component2>();
	/**
	 * Counted down once by exit(); awaitExit blocks the main thread until then.
	 */
	private final CountDownLatch exited = new CountDownLatch(1);
	/**
	 * Wraps the default selector as it stands when this object is built; open() then installs the
	 * router as the default.
	 */
	private final ProxyRouter proxies = new ProxyRouter(ProxySelector.getDefault());
	/** The proxy each preferences page routes through */
	private final Map<Object, InetSocketAddress> pageProxies = new HashMap<Object, InetSocketAddress>();
	private DefaultOntology ontology;
	private DaoFactory dao;
	private FeedService feedService;
	private MainFrame mainFrame;

	public BootContext(SettingsStore settings, FeatureGate features, List<Component2> components,
			List<InitAction> actions) {
		this.settings = settings;
		this.features = features;
		// Copied so the sort leaves the caller's list as it was; Collections.sort is stable, so
		// components with equal order keep their given order.
		this.components = new ArrayList<Component2>(components);
		this.actions = actions;
		Collections.sort(this.components, new Comparator<Component2>() {
			public int compare(Component2 a, Component2 b) {
				// Integer.compare instead of a subtraction, which overflows: Integer.MIN_VALUE
				// minus 1 wraps to a positive number.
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

	/**
	 * Null until open() has built the window; getMenuSite and the getters returning mainFrame
	 * depend on that.
	 */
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
	public DefaultOntology getOntology() {
		return ontology;
	}

	public DaoFactory getDaoFactory() {
		return dao;
	}

	private final DownloadManager downloads = new DownloadManager();
	private Preferences userPreferences;

	/** Shows the program's messages and questions: the main window */
	public DialogHandler getDialogHandler() {
		return mainFrame;
	}

	/** The view that shows the feeds: the main window */
	public ViewerService getViewerService() {
		return mainFrame;
	}

	/** Downloads the enclosures and reports: the main window */
	public WindowManager getWindowManager() {
		return mainFrame;
	}

	/** Runs the downloads of the views in the background */
	public DownloadManager getDownloadManager() {
		return downloads;
	}

	/** The user's preferences of the views */
	public synchronized Preferences getUserPreferences() {
		if (null == userPreferences) {
			userPreferences = new Preferences(settings);
		}
		return userPreferences;
	}

	/**
	 * Opens the URL in the system's browser, or in the browser the settings
	 * name (<tt>systemBrowser</tt> 0, <tt>browserPath</tt>,
	 * <tt>browserParams</tt>), or tells the user why it could not.
	 */
	public void openUrl(URL url) {
		// Any systemBrowser value but "0", a missing one included (default "1"), selects the
		// system browser.
		BrowserSettings browser = new BrowserSettings(
				!"0".equals(settings.getSetting("systemBrowser", "1")), settings.getSetting("browserPath", null),
				settings.getSetting("browserParams", ""));
		try {
			// With no browser path set, the system browser is used even when systemBrowser is "0".
			if (browser.isSystemBrowser() || null == browser.getBrowserPath()) {
				Desktop.getDesktop().browse(url.toURI());
			} else {
				List<String> command = new ArrayList<String>();
				command.add(browser.getBrowserPath());
				command.addAll(Arrays.asList(StringUtils.tokenize(
						browser.getBrowserParams(), " ")));
				// The URL always comes last, after the parameters.
				command.add(url.toString());
				ProcessRunner.exec(command.toArray(new String[0]), false);
			}
		} catch (IOException | URISyntaxException | RuntimeException e) {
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
		// A failure to read lnf.xml only logs a warning; the start goes on.
		try {
			new XmlLookAndFeelLoader(BootContext.class.getResourceAsStream("/lnf.xml"));
		} catch (IOException | XmlLookAndFeelLoader.XmlParseException e) {
			logger.warn("Could not install the look and feels of lnf.xml", e);
		}
		// The look and feel is set here, before any Swing component is built below.
		MacPlatform.useSystemLookAndFeel();
		// Installed before any feed is read, so every later connection through the default
		// selector goes through the router.
		ProxySelector.setDefault(proxies);
		// A name of Reader and a version of 2.0 give "Reader/2.0".
		UrlOpener.setUserAgent(AppUtils.getName() + "/" + AppUtils.getVersion());
		AttributeFactoryRegistry.register(FeedFormat.RSS_ATOM, new HttpFeedReader.Factory());
		// The feeds are read before the window exists; a DaoException becomes an AppException,
		// which main shows before it exits with code 1.
		try {
			dao = new DaoFactory(new File(AppUtils.getDataDir()));
			feedService = new FeedManager(dao.getFolderDao().loadRoot(
					getMessages("defaultPersistentVirtualFeed").getString("rootFolder")));
			ontology = new DefaultOntology(feedService);
		} catch (DaoException e) {
			throw new AppException("Could not read the feeds of " + AppUtils.getDataDir(), e);
		}
		DialogUtils.runOnEdtAndWait(new Runnable() {
			public void run() {
				mainFrame = new MainFrame(BootContext.this);
				// createToolBar needs mainFrame and builds the preferences dialog through
				// getModuleView, so it must follow the MainFrame.
				createToolBar();
				getMenuSite().addMenuItem(BootContext.this, new String[] { "edit" }, mainFrame.createAction("action.pref",
						new PreferencesAction(getModuleView())));
				getMenuSite().addMenuItem(BootContext.this, new String[] { "file" }, mainFrame.createAction(
						"action.import", new AbstractAction() {
							private static final long serialVersionUID = 1L;

							public void actionPerformed(ActionEvent e) {
								importOpml();
							}
						}));
				getMenuSite().addMenuItem(BootContext.this, new String[] { "file" }, mainFrame.createAction(
						"action.export", new AbstractAction() {
							private static final long serialVersionUID = 1L;

							public void actionPerformed(ActionEvent e) {
								new OpmlExportDialog(selectedFolder(),
										new OpmlBuilder(), mainFrame);
							}
						}));
				getMenuSite().addMenuItem(BootContext.this, new String[] { "help" }, mainFrame.createAction(
						"action.about", new AbstractAction() {
							private static final long serialVersionUID = 1L;

							public void actionPerformed(ActionEvent e) {
								onAbout();
							}
						}));
				MacPlatform.installHandler(BootContext.this);
				getMenuSite().addMenuItem(BootContext.this, new String[] { "tools" }, mainFrame.createAction(
						"action.rssWizard", new AbstractAction() {
							private static final long serialVersionUID = 1L;

							public void actionPerformed(ActionEvent e) {
								new RssWizard(getMessages("rssWizard"), feedService, mainFrame)
										.showDialog(mainFrame);
							}
						}));
				// Components start in ascending getOrder; one that throws ends the start, while
				// those before it stay in started.
				for (Component2 component : components) {
					logger.debug("Starting " + component);
					try {
						component.start(BootContext.this);
					} catch (Exception e) {
						throw new AppException("Could not start " + component, e);
					}
					started.add(component);
				}
				// The window is shown only after every component has started.
				mainFrame.setVisible(true);
			}
		});
	}

	/**
	 * Stops the started components in reverse order, saves the settings,
	 * closes the main window and ends the program.
	 */
	public void exit() {
		DialogUtils.runOnEdtAndWait(new Runnable() {
			public void run() {
				// All started components are stopped before any is destroyed, both in reverse
				// start order.
				for (int i = started.size() - 1; i >= 0; i--) {
					started.get(i).stop();
				}
				for (int i = started.size() - 1; i >= 0; i--) {
					started.get(i).destroy();
				}
				// Cleared so a second call stops and destroys no component twice.
				started.clear();
				for (InitAction action : actions) {
					action.cleanup();
				}
				// The settings are saved before the feeds, the store and the window are closed.
				settings.save();
				ontology.dispose();
				feedService.dispose();
				dao.close();
				mainFrame.dispose();
			}
		});
		// Counted down only after the closing work above, so awaitExit returns once it is done.
		exited.countDown();
	}

	/** Waits until the program was ended through {@link #exit()} */
	public void awaitExit() throws InterruptedException {
		exited.await();
	}

	/** The folder selected in the feed tree, the folder of the selected feed, or the root */
	private Folder selectedFolder() {
		// The feed tree can still be null; from a feed the loop walks up to its folder, and with
		// nothing selected the root is used.
		Item item = null == mainFrame.getFeedTree() ? null : mainFrame.getFeedTree().getSelectedItem();
		while (null != item && !(item instanceof Folder)) {
			item = item.getParent();
		}
		return null == item ? feedService.getRootFolder() : (Folder) item;
	}

	/** Imports the OPML file the user chooses into the selected folder */
	private void importOpml() {
		String path = new FileDialogHelper(mainFrame, null).openFile(null);
		// A null path means the user cancelled; nothing happens.
		if (null != path) {
			try {
				// The stream is closed even if the dialog throws; a read failure shows the path
				// and the message.
				InputStream in = new FileInputStream(path);
				try {
					new OpmlImportDialog(in, selectedFolder(), mainFrame);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Messages messages = getMessages("importOpmlDlg");
				mainFrame.showError(messages.getString("dlg.title"), messages.format("dlg.readError", path,
						e.getMessage()));
			}
		}
	}

	/** Shows the About dialog with the licence the start found valid */
	public void onAbout() {
		new AboutDialog(this, getLicense()).showDialog();
	}

	/** Opens the preferences dialog */
	public void onPreferences() {
		getModuleView().open();
	}

	/** Ends the program */
	public void onQuit() {
		exit();
	}

	/** Routes the fetches of HTTP addresses through the page's proxy, in place of the one the page set before */
	public void setProxy(Object page, String host, int port, Proxy.Type type) {
		// Removing first keeps at most one route per page; a second call with the same page
		// replaces the first.
		removeProxy(page);
		proxies.addProxy(host, port, type);
		pageProxies.put(page, new InetSocketAddress(host, port));
	}

	/** Fetches the addresses the page's proxy served directly again */
	public void removeProxy(Object page) {
		InetSocketAddress address = pageProxies.remove(page);
		if (null != address) {
			proxies.removeProxy(address);
		}
	}

	private ModuleView preferences;
	private TrayNotifier tray;
	/** Kept for a version check and a bookmarklet service, which the program doesn't have */
	private boolean checkVersion, bookmarkletAutodiscovery;

	/** The window the preference pages belong to */
	public PanelContext getPanelContext() {
		return mainFrame;
	}

	/** The preferences dialog, with the proxy pages loaded on the first call */
	public ModuleView getModuleView() {
		// Built on the first call; a PreferenceException ends the start as an AppException.
		if (null == preferences) {
			preferences = new PreferencesDialog(mainFrame, settings,
					getMessages("prefs/preferences"));
			try {
				new ProxyPreferences(this).setView(preferences);
				new FtpProxyPreference(this).setView(preferences);
			} catch (PreferenceException e) {
				throw new AppException("Could not read the proxy preferences", e);
			}
		}
		return preferences;
	}

	public void setCheckVersion(boolean check) {
		checkVersion = check;
	}

	/**
	 * Shows the program's icon in the tray (where the desktop has one), and
	 * at the start shows the window minimized
	 */
	public void setTrayOptions(boolean showInTray, boolean minimize) {
		getTray().setShown(showInTray);
		// Minimizes only while the window has not yet been shown, that is, during the start of the
		// components.
		if (minimize && !mainFrame.isVisible()) {
			mainFrame.setExtendedState(Frame.ICONIFIED);
		}
	}

	/** Whether the tray icon tells of new articles */
	public void setNotifyNewArticles(boolean notify) {
		getTray().setNotify(notify);
	}

	public void setBookmarkletAutodiscovery(boolean autodiscovery) {
		bookmarkletAutodiscovery = autodiscovery;
	}

	/**
	 * The tray is created and subscribed to the feed updates only once.
	 */
	private TrayNotifier getTray() {
		if (null == tray) {
			tray = new TrayNotifier(mainFrame, getMessages("rssReader"));
			feedService.addFeedUpdateListener(tray);
		}
		return tray;
	}

	private ToolBarController toolBar;

	/** Labels the action from the <tt>menu</tt> bundle's entries of its name */
	public void addAction(Action action) {
		// The action's NAME must be a String; any other type throws ClassCastException.
		mainFrame.createAction((String) action.getValue(Action.NAME), action);
	}

	/** Puts the action at the front of the toolbar of the recent actions */
	public void addToolBarAction(Action action) {
		// toolBar is null until open() has run createToolBar.
		toolBar.addAction(action.getValue(Action.NAME), action);
	}

	/** Adds the check box item of the action, labelled by its name, to the View menu */
	public JCheckBoxMenuItem addCheckBoxMenuItem(Object requester, Action action,
			boolean selected) {
		addAction(action);
		return getMenuSite().addCheckedMenuItem(requester, new String[] { "view" }, action, selected);
	}

	private Ticker ticker;

	/**
	 * The news ticker; the first call creates it in the settings, fed the
	 * articles of the feeds shown in the ticker (at once their unread ones,
	 * if the settings' "load unread" says so), and shows it if they say so.
	 */
	public Ticker getTicker(TickerSettings tickerSettings) {
		// Only the first call's settings apply; later calls return the same ticker and ignore
		// their argument.
		if (null == ticker) {
			ticker = new Ticker(mainFrame);
			ticker.applySettings(tickerSettings);
			TickerFeedUpdater updater = new TickerFeedUpdater(
					ticker);
			feedService.addCountListener(updater);
			feedService.addFeedUpdateListener(updater);
			// Each feed is passed its unread articles once, at creation, even when the list is
			// empty.
			if (tickerSettings.isLoadUnread()) {
				for (Feed feed : feedService.getFeeds()) {
					List<Article> unread = new ArrayList<Article>();
					for (Article article : feed.getArticles()) {
						if (!article.isRead()) {
							unread.add(article);
						}
					}
					updater.onArticlesFetched(feed, unread);
				}
			}
			if (tickerSettings.isShowTicker()) {
				ticker.start();
			}
		}
		return ticker;
	}

	/**
	 * Puts the toolbar of the recent actions, with its popup and page, on the
	 * main window; the actions of the menu items run reach it.
	 */
	private void createToolBar() {
		toolBar = new ToolBarController(this, "menu", "toolbarPrefs", 5, true,
				SwingConstants.HORIZONTAL, false);
		ActionPopup popup = new ActionPopup();
		toolBar.setPopupHandler(popup, popup);
		try {
			toolBar.registerPrefs(getModuleView());
		} catch (PreferenceException e) {
			throw new AppException("Could not read the toolbar preferences", e);
		}
		// The menu site below must be a DefaultMenuSite; any other type throws ClassCastException.
		mainFrame.getToolbar().add(toolBar);
		((DefaultMenuSite) getMenuSite())
				.addMenuMouseListener(new MenuActionTracker(toolBar));
	}
}
