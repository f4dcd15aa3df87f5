/*
 * Builds the main window and links the reader to the rest of the program. The constructor lays out
 * the toolbar and the menu bar, whose menu order and mnemonics come from the menu bundle, and
 * sends both the Exit item and the window's close button to the context's exit. setReader then
 * puts the feed tree beside the reader, ties tree selection to a navigation history with back and
 * forward actions, and installs the feed-tree actions through installFeedActions. Messages and
 * questions from any thread are shown on the event thread by ask, and put, check and remove keep a
 * synchronized map of name sets by key.
 */
package com.teldarex.core.swing;

import com.teldarex.AppUtils;
import com.teldarex.BootContext;
import com.teldarex.FeedViewerFactory;
import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.agilerss.menu.MenuSiteFactory;
import com.teldarex.agilerss.menu.bar.DefaultMenuSite;
import com.teldarex.agilerss.menu.bar.MenuConstraints;
import com.teldarex.agilerss.menu.bar.ResourceMenuDataProvider;
import com.teldarex.agilerss.ui.NavigationHistory;
import com.teldarex.core.ActionConfigurer;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.core.ResourceLookup;
import com.teldarex.core.StringUtils;
import com.teldarex.core.service.ViewerService;
import com.teldarex.download.DownloadManager;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Controller;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.D.super_.CloseAction;
import com.teldarex.viewer.D.super_.FeedRemovalAction;
import com.teldarex.viewer.D.super_.FeedPropertiesAction;
import com.teldarex.viewer.D.super_.ForwardingAction;
import com.teldarex.viewer.D.super_.MarkItemAction;
import com.teldarex.viewer.D.super_.NewFolderAction;
import com.teldarex.viewer.D.super_.OpenArticleInFloatAction;
import com.teldarex.viewer.D.super_.OpenItemAction;
import com.teldarex.viewer.D.super_.OpenItemAction2;
import com.teldarex.viewer.D.super_.OpenTopLevelAction;
import com.teldarex.viewer.FeedViewer;
import com.teldarex.viewer.FolderTree;
import com.teldarex.viewer.MenuHost;
import com.teldarex.viewer.MenuManager;
import com.teldarex.viewer.actions.EventDispatcher;
import com.teldarex.viewer.actions.ToolbarManager;
import com.teldarex.viewer.commands.MenuAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.apache.log4j.Logger;

/**
 * The program's main window: the menu bar, the toolbar and the reader; the
 * owner of the program's dialogs, which shows its messages and questions.
 */
public class MainFrame extends JFrame implements MenuSiteFactory, DialogHandler, PanelContext, WindowManager,
		ViewerService {
	private static final Logger logger = Logger.getLogger(MainFrame.class);

	private static final long serialVersionUID = 1L;

	/**
	 * The menu bundle gives labels, mnemonics and the menu order, and createMenuSite reads it, so
	 * it is assigned before the menu site is built.
	 */
	private final transient Messages menu;
	private final JToolBar toolbar = new JToolBar();
	private final transient MenuSite menuSite;
	/**
	 * Holds the name sets for put, check and remove; a key gets its set on its first put and keeps
	 * it, even when empty, after remove.
	 */
	private final transient Map<String, Set<String>> dialogNames = new HashMap<String, Set<String>>();
	private final transient DownloadManager downloads;
	/**
	 * Both stay null until setReader runs.
	 */
	private FolderTree tree;
	private FeedViewer reader;

	public MainFrame(final BootContext context) {
		super(AppUtils.getName() + " " + AppUtils.getVersion());
		this.menu = context.getMessages("menu");
		this.downloads = context.getDownloadManager();
		getContentPane().add(toolbar, BorderLayout.NORTH);
		// createMenuSite reads the menu field, so this call must come after the assignment above.
		menuSite = createMenuSite(this, toolbar, context);
		// Later items of the file menu are inserted before an item whose action command is
		// action.exit; see getMenuItemInsertIndex.
		menuSite.addMenuItem(this, new String[] { "file" }, createAction("action.exit", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				context.exit();
			}
		}));
		// Closing the window does nothing by itself, and the listener below sends it to the
		// context's exit, the same path as the Exit item.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				context.exit();
			}
		});
		// A null relative component centres the window on the screen.
		setSize(900, 650);
		setLocationRelativeTo(null);
	}

	/**
	 * Builds the menu bar of the frame, its menus labelled by the
	 * <tt>menu</tt> bundle.
	 */
	public MenuSite createMenuSite(JFrame menuFrame, JComponent toolbar, BootContext ctx) {
		// A menu's rank is its index in menu.order split at "|". With order a|b|c, a menu named b
		// has rank 1 and goes before c; a name missing from the order has rank -1 and goes last.
		final List<String> order = Arrays.asList(StringUtils.tokenize(menu.getString("menu.order"), "|"));
		DefaultMenuSite site = new DefaultMenuSite(menuFrame, new MenuConstraints() {
			/** Before the first menu that comes later in the bundle's order */
			public int getMenuBarInsertIndex(JMenuBar target, JMenuItem item) {
				int rank = order.indexOf(item.getName());
				for (int i = 0; i < target.getMenuCount(); i++) {
					// Menus already on the bar whose names are not in the order have index -1,
					// which is never greater than a rank, so they never stop the search.
					if (rank >= 0 && order.indexOf(target.getMenu(i).getName()) > rank) {
						return i;
					}
				}
				return target.getMenuCount();
			}

			/** Last, but before Exit */
			public int getMenuItemInsertIndex(JMenu target, JMenuItem item) {
				int count = target.getMenuComponentCount();
				// An empty menu gives 0. If the last item is Exit, count - 1 places the new item
				// just above it.
				Component last = 0 == count ? null : target.getMenuComponent(count - 1);
				return last instanceof JMenuItem && "action.exit".equals(((JMenuItem) last).getActionCommand()) ? count - 1
						: count;
			}
		});
		site.setMenuDataProvider(new ResourceMenuDataProvider(new ResourceLookup() {
			public String getString(String key) {
				// A missing key gives null instead of an error, so the provider can leave that
				// part out.
				return menu.getStringOrDefault(key, null);
			}

			public int getInt(String key) {
				String mnemonic = menu.getStringOrDefault(key, "");
				// The mnemonic is the entry's first character in upper case, used as the key code:
				// an entry "x" gives 'X', which is 88. An empty or missing entry gives -1.
				return mnemonic.length() > 0 ? Character.toUpperCase(mnemonic.charAt(0)) : -1;
			}
		}));
		return site;
	}

	/** Labels the action from the <tt>menu</tt> bundle's entries of its key */
	public Action createAction(String key, Action action) {
		// The same action is returned after it is configured, so callers can wrap a new action in
		// one expression.
		ActionConfigurer.configure(action, menu, key);
		return action;
	}

	public MenuSite getMenuSite() {
		return menuSite;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	/**
	 * Shows the feed tree beside the reader; selecting an item lists it in
	 * the reader, and back and forward return to the items viewed; the
	 * feed-tree actions show in the tree's popup, the menu bar and the toolbar.
	 */
	public void setReader(FeedViewerFactory viewers, BootContext context) {
		// Kept for createViewer, which makes the viewers for separate windows from the same
		// factory.
		this.viewers = viewers;
		final FeedViewer reader = viewers.createViewer();
		this.reader = reader;
		tree = new FolderTree(context.getFeedService());
		// The history is shared by the selection listener, which pushes into it, and by the back
		// and forward actions, which read from it.
		final NavigationHistory history = new NavigationHistory(20);
		final Action back = createAction("action.back", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// history::previous is asked again and again until an item can be selected in the
				// tree; see selectFirst.
				selectFirst(history::previous);
			}
		});
		final Action forward = createAction("action.forward", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				selectFirst(history::next);
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				// A selected item is shown and pushed to the history. A cleared selection empties
				// the reader and adds nothing. Either way, back and forward are then enabled to
				// match the history.
				Item item = tree.getSelectedItem();
				if (null != item) {
					reader.show(item);
					history.push(item);
				} else {
					reader.show(null);
				}
				back.setEnabled(history.canGoBack());
				forward.setEnabled(history.canGoForward());
			}
		});
		// Both actions stay off until the first selection sets them from the history.
		back.setEnabled(false);
		forward.setEnabled(false);
		JPanel west = new JPanel(new BorderLayout());
		// createNavPanel receives forward before back.
		west.add(history.createNavPanel(forward, back, new JLabel()), BorderLayout.NORTH);
		west.add(new JScrollPane(tree), BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, west, reader);
		// The tree pane starts 250 pixels wide.
		split.setDividerLocation(250);
		getContentPane().add(split, BorderLayout.CENTER);
		// This call needs the tree created above, because the actions attach their popup, key
		// bindings and listener to it.
		installFeedActions(reader, context);
		// The split pane is added to a frame that has already been laid out, so the layout has to
		// be validated again.
		validate();
	}

	/** Selects the first of the history's items that is still in the tree */
	private void selectFirst(Supplier<Object> history) {
		Object item = history.get();
		// Takes items from the supplier until tree.select returns true for one, or the supplier
		// yields null. If select refuses the first item, the next one the supplier returns is
		// tried.
		while (null != item && !tree.select((Item) item)) {
			item = history.get();
		}
	}

	/** The reader beside the tree */
	public FeedViewer getReader() {
		return reader;
	}

	/** The tree of the folders and feeds */
	public FolderTree getFeedTree() {
		return tree;
	}

	public Component getComponent() {
		return this;
	}

	/** Downloads the file of the address into the folder, in the background */
	public void saveEnclosure(final URL url, final String directory) {
		downloads.submit(new Runnable() {
			public void run() {
				// The file name is the last segment of the address path: a path /media/show.mp3
				// gives show.mp3.
				String name = new File(url.getPath()).getName();
				try {
					InputStream in = url.openStream();
					try {
						// An existing file of the same name in the folder is overwritten.
						Files.copy(in, new File(directory, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
					} finally {
						// The stream is closed even when the copy fails; any IO failure is logged
						// and nothing is reported to the user.
						in.close();
					}
				} catch (IOException e) {
					logger.error("Could not download " + url, e);
				}
			}
		});
	}

	public void showError(String title, String message) {
		ask(title, message, JOptionPane.ERROR_MESSAGE);
	}

	public void showInfo(String title, String message) {
		ask(title, message, JOptionPane.INFORMATION_MESSAGE);
	}

	public boolean confirm(String title, String message) {
		// Type -1 makes ask show a yes/no question. Only YES counts, so closing the dialog or
		// failing to show it gives false.
		return JOptionPane.YES_OPTION == ask(title, message, -1);
	}

	/**
	 * Shows the message, or with type -1 the question, on the event thread,
	 * whichever thread asks.
	 */
	private int ask(final String title, final String message, final int type) {
		// A one-element array lets the inner Runnable hand its answer back. It starts as
		// CLOSED_OPTION, so a dialog that never ran reads as closed.
		final int[] answer = new int[] { JOptionPane.CLOSED_OPTION };
		Runnable dialog = new Runnable() {
			public void run() {
				if (type < 0) {
					answer[0] = JOptionPane.showConfirmDialog(MainFrame.this, message, title,
							JOptionPane.YES_NO_OPTION);
				} else {
					JOptionPane.showMessageDialog(MainFrame.this, message, title, type);
				}
			}
		};
		try {
			// On the event thread the dialog runs directly, and from other threads this waits for
			// it. A runtime failure is logged rather than thrown, and an interrupted wait returns
			// the initial CLOSED_OPTION.
			DialogUtils.runOnEdtAndWait(dialog);
		} catch (RuntimeException e) {
			logger.error("Could not show " + title, e);
		}
		return answer[0];
	}

	public synchronized void put(String key, String value) {
		Set<String> names = dialogNames.get(key);
		// The set for a key is created on the first put for that key.
		if (null == names) {
			names = new HashSet<String>();
			dialogNames.put(key, names);
		}
		names.add(value);
	}

	public synchronized boolean check(String key, String value) {
		Set<String> names = dialogNames.get(key);
		// An unknown key gives false.
		return null != names && names.contains(value);
	}

	public synchronized void remove(String key, String value) {
		Set<String> names = dialogNames.get(key);
		if (null != names) {
			names.remove(value);
		}
	}

	/**
	 * Set by setReader; createViewer reads it.
	 */
	private transient FeedViewerFactory viewers;

	/** A new viewer of articles with the article actions, for a window of its own */
	public FeedViewer createViewer() {
		return viewers.createViewer();
	}

	/**
	 * Puts the feed-tree actions into the tree's popup and the Feeds menu,
	 * the first three also into the toolbar; they follow the tree's
	 * selection. Closing empties the reader.
	 */
	private void installFeedActions(final FeedViewer reader, BootContext boot) {
		// Given to the close action: clears the tree selection and empties the reader.
		Controller closer = new Controller() {
			public void close() {
				tree.clearSelection();
				reader.show(null);
			}
		};
		// Order matters: the loop below also puts the first three, removal, mark read and refresh,
		// on the toolbar.
		MenuAction[] actions = {
				new FeedRemovalAction("removeFeedFolder", this, boot.getOntology()),
				new MarkItemAction("markAllReadFeedFolder", boot.getOntology()),
				new ForwardingAction("refreshFeedFolder", boot.getOntology()),
				new CloseAction("closeFeedFolder", closer),
				new OpenItemAction("openFeedFolder", this, true),
				new OpenItemAction2("openFeedFolderInView", this, false),
				new OpenTopLevelAction("openTopLevelFeedFolder", this),
				new OpenArticleInFloatAction("openFeedFolderInFloat", this, true),
				new NewFolderAction("newFolder", this, this, boot.getFeedService().getRootFolder(),
						boot.getFeatureChecker()),
				new FeedPropertiesAction("propertiesFeedFolder", this, boot.getFeatureChecker()) };
		MenuManager manager = new ToolbarManager();
		for (int i = 0; i < actions.length; i++) {
			// Each action is labelled from the bundle key "action." plus its action command.
			createAction("action." + actions[i].getValue(Action.ACTION_COMMAND_KEY), actions[i]);
			manager.addPopupMenuItem(actions[i]);
			manager.addMenuBarItem(actions[i]);
			if (i < 3) {
				manager.addToolbarItem(actions[i]);
			}
		}
		// One host receives the manager's menus and also listens to tree selection and feed
		// property changes, so the actions are told of each change.
		FeedActionHost host = new FeedActionHost();
		manager.subscribeTo(host);
		manager.install(host);
		tree.addTreeSelectionListener(host);
		boot.getFeedService().addFeedPropertyListener(host);
	}

	/**
	 * Shows the feed-tree actions and tells them of the selected item, again
	 * when a feed changes.
	 */
	private class FeedActionHost extends EventDispatcher implements
			MenuHost, TreeSelectionListener, PropertyChangeListener {

		/**
		 * The event is not read, which lets propertyChange pass null. Feed is tested before
		 * ConfigurableFeed, so an item of both types goes to notifyFeed. No selection gives
		 * notifyUpdate.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			Item item = tree.getSelectedItem();
			if (item instanceof Feed) {
				notifyFeed((Feed) item);
			} else if (item instanceof ConfigurableFeed) {
				notifyNew((ConfigurableFeed) item);
			} else if (null != item) {
				notifyStatus(item);
			} else {
				notifyUpdate();
			}
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Runs the re-dispatch later on the event thread, where the tree's selection is read.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					valueChanged(null);
				}
			});
		}

		public void setMenuBarMenu(JPopupMenu menu) {
			// Each popup item is cast to JMenuItem, and its action is added to the feeds menu of
			// the menu bar.
			for (Component item : menu.getComponents()) {
				menuSite.addMenuItem(MainFrame.this, new String[] { "feeds" },
						((JMenuItem) item).getAction());
			}
		}

		public void setPopupMenu(JPopupMenu menu) {
			tree.setComponentPopupMenu(menu);
		}

		public void setToolbarMenu(JPopupMenu menu) {
			for (Component item : menu.getComponents()) {
				// The toolbar gets a button for each action of the toolbar menu, not the menu
				// items themselves.
				toolbar.add(((JMenuItem) item).getAction());
			}
		}

		public void registerKeyStroke(KeyStroke key, MenuAction action) {
			// The key is bound in the tree's focused input map, and the action itself is the key
			// into the action map.
			tree.getInputMap().put(key, action);
			tree.getActionMap().put(action, action);
		}
	}
}
