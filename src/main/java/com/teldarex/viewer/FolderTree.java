package com.teldarex.viewer;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.FeedService;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderSettings;
import com.teldarex.feed2.Item;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the folders and feeds of the feed service, each feed with its
 * count of unread articles; it follows the changes of the folders and feeds.
 */
public class FolderTree extends JTree {

	private static final long serialVersionUID = 1L;
	private final DefaultTreeModel model;

	public FolderTree(FeedService feeds) {
		// The tree is built once from the root. After that, only the listeners below change it.
		super(new DefaultTreeModel(node(feeds.getRootFolder())));
		model = (DefaultTreeModel) getModel();
		setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean focus) {
				Item item = (Item) ((DefaultMutableTreeNode) value).getUserObject();
				String text = item.getTitle();
				// The count is shown only when above zero, as in "News (3)". A feed with 0 unread
				// shows its title alone.
				if (item instanceof ConfigurableFeed && ((ConfigurableFeed) item).getCount() > 0) {
					text = text + " (" + ((ConfigurableFeed) item).getCount() + ")";
				}
				// A folder is never drawn as a leaf, so an empty folder keeps its folder icon.
				super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf && !(item instanceof Folder),
						row, focus);
				// A feed's own icon, when it has one, replaces the default.
				if (item instanceof ConfigurableFeed && null != ((ConfigurableFeed) item).getIcon()) {
					setIcon(((ConfigurableFeed) item).getIcon());
				}
				return this;
			}
		});
		// Any feed property change lays out every node again, because a count change alters the
		// label's width. The event may come off the event thread.
		feeds.addFeedPropertyListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refreshAll();
					}
				});
			}
		});
		feeds.addFolderListener(new Changes());
	}

	/** Lays out every node again: the counts of the feeds may have changed */
	private void refreshAll() {
		Enumeration<?> nodes = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			// Without nodeChanged, the node keeps its old size and a longer label is cut off.
			model.nodeChanged((DefaultMutableTreeNode) nodes.nextElement());
		}
	}

	/** The item of the selected node, or null */
	public Item getSelectedItem() {
		TreePath path = getSelectionPath();
		return null == path ? null : (Item) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	/** Selects the node of the item; false if the tree has none */
	public boolean select(Item item) {
		DefaultMutableTreeNode node = find(item);
		if (null != node) {
			TreePath path = new TreePath(node.getPath());
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
		return null != node;
	}

	/** Selects the node under the mouse, so that its popup runs on it */
	@Override
	public Point getPopupLocation(MouseEvent event) {
		// The event is null when the popup is opened from the keyboard. The current selection is
		// then kept.
		TreePath path = null == event ? null : getPathForLocation(event.getX(), event.getY());
		if (null != path) {
			setSelectionPath(path);
		}
		return super.getPopupLocation(event);
	}

	private DefaultMutableTreeNode find(Item item) {
		Enumeration<?> nodes = ((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// Matches by identity, not equals.
			if (node.getUserObject() == item) {
				return node;
			}
		}
		return null;
	}

	private static DefaultMutableTreeNode node(Item item) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		if (item instanceof Folder) {
			for (Item child : ((Folder) item).getItems()) {
				node.add(node(child));
			}
		}
		return node;
	}

	/** Adds and removes the nodes of the items added to and removed from the folders */
	private class Changes implements FolderSettings {

		private void added(final Item item, final Folder folder) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode parent = find(folder);
					// Skipped if the folder is not in the tree or the item already is, so a
					// repeated event adds no second node. A new node goes last.
					if (null != parent && null == find(item)) {
						model.insertNodeInto(node(item), parent, parent.getChildCount());
					}
					refreshAll();
				}
			});
		}

		private void removed(final Item item) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The node is found by the item alone, wherever it sits.
					DefaultMutableTreeNode node = find(item);
					if (null != node) {
						model.removeNodeFromParent(node);
					}
					refreshAll();
				}
			});
		}

		public void itemAdded(Item item, Folder folder) {
			added(item, folder);
		}

		public void itemRemoved(Item item, Folder folder) {
			removed(item);
		}

		/**
		 * Moves and detaches leave the tree as it is.
		 */
		public void itemMoved(Item item, Folder folder) {
		}

		public void itemDetached(Item item, Folder folder) {
		}

		public void folderAdding(Folder folder, Folder parent) {
		}

		public void folderRemoving(Folder folder, Folder parent) {
		}

		/**
		 * A new folder gets a node with its whole subtree, the same way as a new item.
		 */
		public void folderAdded(Folder folder, Folder parent) {
			added(folder, parent);
		}

		public void folderRemoved(Folder folder, Folder parent) {
			removed(folder);
		}
	}
}
