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

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * What the tests share: the features of a freeware licence as the licence
 * gate would register them, and finding the window's menu items.
 */
public class TestSupport {

	public static FeatureGate freeware() {
		return new FeatureGate(new License("Test", LicenseType.FreewareLicence, ""));
	}

	/** The menu item under the menu bar's path of texts */
	public static AbstractButton menuItem(JMenuBar bar, String... path) {
		Container current = bar;
		for (String text : path) {
			Component[] children = current instanceof JMenu ? ((JMenu) current).getMenuComponents()
					: current.getComponents();
			Container next = null;
			for (Component child : children) {
				if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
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
				writer.setAuthor(headline);
				writer.setModified(Timestamp.valueOf("2026-01-02 03:04:05"));
			}

			public void writeTo(ContentListener content) {
				content.setLabel(description);
				content.setHint(link);
				content.setChildren(Collections.<FeedTree> emptyList());
				content.setLinks(Collections.<Link> emptyList());
				Element[] elements = new Element[categories.length];
				for (int i = 0; i < categories.length; i++) {
					elements[i] = new Category(categories[i], "");
				}
				content.setElements(Arrays.asList(elements));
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
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/** Waits for a dialog to show and returns it */
	public static JDialog awaitDialog() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("No dialog showed");
	}

	/** Answers the next message or question dialog with the option (and the input, if given), from another thread */
	public static void answer(final int option, final Object... input) {
		final java.util.List<Window> before = Arrays.asList(Window.getWindows());
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < 200; i++) {
					for (Window window : Window.getWindows()) {
						javax.swing.JOptionPane pane = window instanceof JDialog && window.isShowing()
								&& !before.contains(window) ? find((JDialog) window, javax.swing.JOptionPane.class) : null;
						if (null != pane) {
							if (input.length > 0) {
								pane.setInputValue(input[0]);
							}
							pane.setValue(option);
							window.dispose();
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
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
	public static void click(Container root, String text) {
		final AbstractButton button = button(root, text);
		if (null == button) {
			throw new AssertionError("No button " + text);
		}
		Runnable click = new Runnable() {
			public void run() {
				button.doClick();
			}
		};
		if (EventQueue.isDispatchThread()) {
			click.run();
		} else {
			try {
				onEdt(click);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Shows the preferences page of the title and returns it; on the event thread */
	public static Container page(BootContext application, String title) {
		application.getModuleView().open();
		Container content = (Container) application.getModuleView().getComponent();
		javax.swing.JTree tree = find(content, javax.swing.JTree.class);
		for (int row = 0; row < tree.getRowCount(); row++) {
			if (title.equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
				tree.setSelectionRow(row);
			}
		}
		return (Container) ((Container) ((javax.swing.JSplitPane) content).getRightComponent()).getComponent(0);
	}

	/** Runs the task on the event thread and waits for it */
	public static void onEdt(Runnable task) throws Exception {
		EventQueue.invokeAndWait(task);
	}
}
