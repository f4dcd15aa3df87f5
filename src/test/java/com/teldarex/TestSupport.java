package com.teldarex;

import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Element;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedDocument;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.feed2.Link;
import com.teldarex.feed2.feed.Category;
import com.teldarex.listener.ContentListener;
import com.teldarex.listener.ListEditor;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * What the tests share: the features of a freeware licence as the licence
 * gate would register them, and finding the window's menu items.
 */
public class TestSupport {
	/** How long a test waits for a dialog, the event thread or the program's work before it fails */
	private static final long PATIENCE = 60000;

	public static FeatureGate freeware() {
		// A freeware licence with the holder "Test" and an empty third value.
		return new FeatureGate(new License("Test", LicenseType.FreewareLicence, ""));
	}

	/** The menu item under the menu bar's path of texts */
	public static AbstractButton menuItem(JMenuBar bar, String... path) {
		// Walks the path one text per level. A JMenu keeps its items in its popup, so
		// getMenuComponents is read instead of getComponents.
		Container current = bar;
		for (String text : path) {
			Component[] children = current instanceof JMenu ? ((JMenu) current).getMenuComponents()
					: current.getComponents();
			Container next = null;
			for (Component child : children) {
				// When several children share the text, the last one is taken.
				if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
					// The cast holds because every AbstractButton is a Container.
					next = (Container) child;
				}
			}
			if (null == next) {
				throw new AssertionError("No menu item " + text);
			}
			current = next;
		}
		return (AbstractButton) current;
	}

	/** An article as a feed repository hands it over, not stored yet */
	public static Article entry(final String headline, final String link, final String description,
			final String... categories) {
		// The article has no feed and no id, refuses read-state changes by returning false, and
		// ignores listeners.
		return new Article() {
			public boolean isRead() {
				return false;
			}

			public boolean isFloating() {
				return false;
			}

			public Feed getFeed() {
				return null;
			}

			public Long getId() {
				return null;
			}

			public boolean markRead() {
				return false;
			}

			public boolean markUnread() {
				return false;
			}

			public void writeFields(ListEditor writer) {
				writer.setHeadline(headline);
				// A fixed date, so every entry sorts and shows the same way.
				writer.setDate(Timestamp.valueOf("2026-01-02 03:04:05"));
			}

			public void writeTo(ContentListener content) {
				content.setDescription(description);
				content.setLink(link);
				content.setEnclosures(Collections.<FeedTree> emptyList());
				content.setAuthors(Collections.<Link> emptyList());
				Element[] elements = new Element[categories.length];
				for (int i = 0; i < categories.length; i++) {
					// Each category text becomes a Category with an empty second value.
					elements[i] = new Category(categories[i], "");
				}
				content.setCategories(Arrays.asList(elements));
			}

			public void copyEnclosuresTo(FeedDocument document) {
			}

			public void addListener(PropertyChangeListener listener) {
			}

			public void removeListener(PropertyChangeListener listener) {
			}
		};
	}

	/** Subscribes the feed of the address into the folder, as the program's dialogs do */
	public static Feed subscribe(Folder folder, String name, String url) throws FeedException {
		FolderContentsProvider provider = folder.createProvider();
		provider.setTitle(name);
		provider.addFeed(url, ItemFilter.NONE, false);
		return provider.buildFeed();
	}

	/** The first component of the type in the container */
	public static <T extends Component> T find(Container root, Class<T> type) {
		// Depth-first: a component is matched before its children are searched.
		for (Component child : root.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	/** The components of the type in the component, in their order */
	public static <T extends Component> java.util.List<T> findAll(Component root, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<T>();
		// A match's own children are not searched, so components nested in a match are not listed.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** The windows showing now */
	public static java.util.List<Window> showing() {
		java.util.List<Window> showing = new java.util.ArrayList<Window>();
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				showing.add(window);
			}
		}
		return showing;
	}

	/** Runs the step on the event thread without waiting for it, and returns the dialog that it opened */
	public static JDialog awaitDialog(Runnable step) throws InterruptedException {
		// The showing windows are recorded before the step is queued, so a dialog the step opens
		// counts as new.
		java.util.List<Window> before = showing();
		// invokeLater, not onEdt: a modal dialog would keep the step from returning until it
		// closes, and waiting for it would time out.
		EventQueue.invokeLater(step);
		return awaitDialog(before, JDialog.class);
	}

	/**
	 * Waits for a dialog holding a component of the type to show that was not
	 * among the windows showing before, and returns it
	 */
	public static JDialog awaitDialog(java.util.List<Window> before, Class<? extends Component> holding)
			throws InterruptedException {
		// Polls every 50 ms until PATIENCE has passed.
		for (long end = System.currentTimeMillis() + PATIENCE; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !before.contains(window)
						&& (holding.isInstance(window) || null != find((JDialog) window, holding))) {
					return (JDialog) window;
				}
			}
		}
		throw new AssertionError("No new dialog with a " + holding.getSimpleName() + " showed in " + PATIENCE + " ms");
	}

	/**
	 * Answers the next message or question dialog with the option (and the
	 * input, if given): looks for it from another thread, answers it on the
	 * event thread
	 */
	public static void answer(final int option, final Object... input) {
		// The windows are recorded at the call, so answer must be called before the step that
		// opens the dialog.
		final java.util.List<Window> before = showing();
		// A separate thread, because the step that opens a modal dialog does not return until the
		// dialog closes.
		new Thread(new Runnable() {
			public void run() {
				try {
					final JDialog dialog = awaitDialog(before, javax.swing.JOptionPane.class);
					onEdt(new Runnable() {
						public void run() {
							javax.swing.JOptionPane pane = find(dialog, javax.swing.JOptionPane.class);
							if (input.length > 0) {
								pane.setInputValue(input[0]);
							}
							// The option is stored as an Integer, the form in which JOptionPane
							// reports a chosen option. dispose then ends the modal show.
							pane.setValue(option);
							dialog.dispose();
						}
					});
				} catch (Exception e) {
					// Thrown on the answer thread, not the test's, so the test sees only the
					// dialog staying open.
					throw new AssertionError(e);
				}
			}
		}, "answer").start();
	}

	/** The first button of the text in the container, or null */
	public static AbstractButton button(Container root, String text) {
		for (Component child : root.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (null != found) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first button of the text in the container, on the event thread */
	public static void click(final Container root, final String text) {
		try {
			onEdt(new Runnable() {
				public void run() {
					AbstractButton button = button(root, text);
					if (null == button) {
						throw new AssertionError("No button " + text);
					}
					button.doClick();
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Shows the preferences page of the title and returns it; on the event thread */
	public static Container page(BootContext application, String title) {
		// Selects every row whose text equals the title, so the last match wins. The view must
		// contain a JTree.
		application.getModuleView().open();
		Container content = (Container) application.getModuleView().getComponent();
		javax.swing.JTree tree = find(content, javax.swing.JTree.class);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (title.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
				tree.setSelectionRow(row);
			}
		}
		// Takes the content to be a JSplitPane whose right side holds the selected page as its
		// first component.
		return (Container) ((Container) ((javax.swing.JSplitPane) content).getRightComponent()).getComponent(0);
	}

	/** Runs the task on the event thread and waits for it; what it throws is thrown here */
	public static void onEdt(final Runnable task) throws Exception {
		read(new Callable<Void>() {
			public Void call() {
				task.run();
				return null;
			}
		});
	}

	/** Reads the value on the event thread, failing if the event thread is kept busy too long */
	public static <T> T read(Callable<T> value) throws Exception {
		// Already on the event thread, the value is read directly; queuing it and waiting there
		// would never finish.
		if (EventQueue.isDispatchThread()) {
			return value.call();
		}
		FutureTask<T> task = new FutureTask<T>(value);
		EventQueue.invokeLater(task);
		try {
			return task.get(PATIENCE, TimeUnit.MILLISECONDS);
		} catch (ExecutionException e) {
			// Unwraps the cause, so an assertion failing in the task fails the test as itself.
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		} catch (TimeoutException e) {
			// The task stays queued and may still run later.
			throw new AssertionError("The event thread did not run the step in " + PATIENCE + " ms");
		}
	}

	/** Waits until the condition, checked on the event thread, holds; fails naming what was awaited */
	public static void await(String what, Callable<Boolean> condition) throws Exception {
		// Checks first, then sleeps 50 ms between checks. It fails only when the condition is
		// still false after PATIENCE.
		for (long end = System.currentTimeMillis() + PATIENCE; !read(condition); Thread.sleep(50)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Waited " + PATIENCE + " ms for " + what);
			}
		}
	}
}
