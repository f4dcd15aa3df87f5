/*
 * Builds a preferences window from pages given to load: each page's path becomes a chain of tree
 * nodes whose ids are the titles joined with the separator, and choosing a node shows its page to
 * the right of the split pane. A page gets its node through launch, which must run while load is
 * inside that page's addListener call. The first time a page's node is chosen, show calls the
 * page's setHost, and the addEntry overload that takes a component stores the panel on the entry
 * held in shown. The window is made on the first open and from then on only hidden and shown
 * again.
 */
package com.teldarex.agilerss.ui;

import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.viewer.widgets.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The preferences dialog: a tree of the pages at their paths and the page
 * chosen in it. The pages load their values from the settings when they are
 * put in, and build their controls when first shown.
 */
public class PreferencesDialog implements ModuleView, ContentHost, Navigator, ProcessLauncher {
    private static final String SEPARATOR = "|";

    private final Component owner;
    private final SettingsStore store;
    private final Messages messages;
    /**
     * Pages in the order load received them; save and reset walk them in this order.
     */
    private final List<Screen> screens = new ArrayList<Screen>();
    /**
     * Holds no Entry as its user object, so find has to skip it; setRootVisible(false) keeps it
     * out of sight.
     */
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final JTree tree = new JTree(model);
    private final JPanel pages = new JPanel(new BorderLayout());
    private final JSplitPane component;
    private JDialog dialog;
    /**
     * Non-null only while addListener runs in load, so launch can tell which page its node belongs
     * to.
     */
    private Screen loading;
    /**
     * The entry whose panel is being built: set by show before setHost and read by the addEntry
     * overload that takes a component.
     */
    private Entry shown;

    /**
     * @param messages
     *            the dialog's title and buttons: <tt>preferences.title</tt>,
     *            <tt>preferences.ok</tt>, <tt>preferences.close</tt>
     */
    public PreferencesDialog(Component owner, SettingsStore store, Messages messages) {
        this.owner = owner;
        this.store = store;
        this.messages = messages;
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        // The label comes from Entry.toString; the icon is replaced only for entries that have
        // one, so the others keep the default folder and leaf icons.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, focus);
                Object entry = ((DefaultMutableTreeNode) value).getUserObject();
                if (entry instanceof Entry && null != ((Entry) entry).icon) {
                    setIcon(((Entry) entry).icon);
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Any change of selection, clearing included, goes to show, which for no node
                // shows an empty area.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                show(null == node ? null : (Entry) node.getUserObject());
            }
        });
        component = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, DialogUtils.createScrollPane(tree), pages);
    }

    /** Puts the page in at the path and loads its values */
    public void load(String[] path, Screen screen) {
        screens.add(screen);
        screen.load();
        // A launch made during addListener attaches this page; the finally clears the field even
        // if addListener throws, so a launch made at any other time leaves its node with no page.
        loading = screen;
        try {
            screen.addListener(this);
        } finally {
            loading = null;
        }
    }

    /**
     * Adds the node of the page being loaded, under the nodes of its path.
     * 
     * @param path
     *            the titles of the nodes above the page
     * @param title
     *            the page's title
     * @param description
     *            what the page's header says
     */
    public void launch(String[] path, String title, String description) {
        // Builds each prefix id in turn, so every folder exists before its child: the path
        // {"General", "Network"} gives "|General", then "|General|Network"; an empty path puts the
        // page straight under the root as "|" plus its title.
        String id = "";
        for (String part : path) {
            id += SEPARATOR + part;
            addEntry(id, part, null);
        }
        // The node is looked up again after adding, so if its id was already in the tree, that
        // existing node takes the page being loaded.
        addEntry(id + SEPARATOR + title, title, null);
        ((Entry) find(id + SEPARATOR + title).getUserObject()).screen = loading;
    }

    /** Adds a node under the one whose id the new id continues */
    public void addEntry(String id, String text, String iconName) {
        // An id already in the tree is left as it is, so folder ids that launch repeats add
        // nothing.
        if (null == find(id)) {
            // The parent id is all before the last separator: for "|General|Network" the cut is 8
            // and the parent is "|General"; for "|General" the cut is 0, which like a parent id
            // not found puts the node under the root.
            int cut = id.lastIndexOf(SEPARATOR);
            DefaultMutableTreeNode parent = cut > 0 ? find(id.substring(0, cut)) : null;
            Icon icon = null == iconName ? null : ResourceLocator.getIcon(iconName);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Entry(id, text, icon));
            // Inserting through the model tells the tree; each node goes after the existing
            // children, so the order of adding is the order shown.
            model.insertNodeInto(node, null == parent ? root : parent, (null == parent ? root : parent)
                    .getChildCount());
        }
    }

    public void remove(String id) {
        // An unknown id is ignored; a found node leaves with every node under it.
        DefaultMutableTreeNode node = find(id);
        if (null != node) {
            model.removeNodeFromParent(node);
        }
    }

    /** Sets the values of every page back to their defaults and stores them */
    public void reset() {
        for (Screen screen : screens) {
            screen.resetToDefaults();
        }
    }

    public Navigator getNavigator() {
        return this;
    }

    /** Shows the page being built with its header */
    public void addEntry(String description, Icon icon, JComponent component) {
        // Relies on show having set shown; the header takes the entry's tree text as its title.
        InfoPanel header = new InfoPanel(icon);
        header.showTitledMessage(shown.text, description);
        // Kept on the entry, so later selections reuse the panel instead of building it again.
        shown.page = new JPanel(new BorderLayout());
        shown.page.add(header, BorderLayout.NORTH);
        shown.page.add(component, BorderLayout.CENTER);
    }

    public void setContent(JComponent content) {
        // The previous page is taken out first; revalidate and repaint make the change appear in a
        // panel already on screen.
        pages.removeAll();
        if (null != content) {
            pages.add(content, BorderLayout.CENTER);
        }
        pages.revalidate();
        pages.repaint();
    }

    /** Shows the dialog over the owner, the first page chosen */
    public void open() {
        // Built once; later calls reuse the dialog with its tree and the page last chosen.
        if (null == dialog) {
            tree.expandPath(new TreePath(root));
            // getRowCount is read again on each pass, and expanding a row adds its children as new
            // rows, so nested folders get expanded too.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            Action ok = new AbstractAction(messages.getStringOrDefault("preferences.ok", "OK")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    save();
                    close();
                }
            };
            Action close = new AbstractAction(messages.getStringOrDefault("preferences.close", "Close")) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    close();
                }
            };
            dialog = DialogUtils.createDialog(owner, messages.getStringOrDefault("preferences.title", ""), null,
                    component, DialogUtils.createPanel(ok, close));
            // Modeless and hidden on close, so the owner stays usable and the same dialog can be
            // shown again.
            dialog.setModalityType(ModalityType.MODELESS);
            dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            dialog.setSize(720, 480);
            dialog.setLocationRelativeTo(owner);
        }
        if (tree.isSelectionEmpty()) {
            // Selecting row 0 fires the selection listener, which shows the first node.
            tree.setSelectionRow(0);
        }
        dialog.setVisible(true);
    }

    public void close() {
        // Before the first open there is no dialog to hide.
        if (null != dialog) {
            dialog.setVisible(false);
        }
    }

    /** Applies every page and saves the settings */
    public void save() {
        // Each page applies its values before the store is written, once.
        for (Screen screen : screens) {
            screen.apply();
        }
        store.save();
    }

    public SettingsStore getStore() {
        return store;
    }

    public JComponent getComponent() {
        return component;
    }

    private void show(Entry entry) {
        // Only a page whose panel has not been built gets setHost; folders and pages already built
        // skip it.
        if (null != entry && null != entry.screen && null == entry.page) {
            shown = entry;
            entry.screen.setHost(this);
        }
        setContent(null == entry ? null : entry.page);
    }

    private DefaultMutableTreeNode find(String id) {
        // Walks every node depth first, so each lookup costs time in proportion to the size of the
        // tree.
        Enumeration<?> nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // The root carries no Entry, hence the check before the cast.
            if (node != root && ((Entry) node.getUserObject()).id.equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** A node of the tree: a page, or a folder of pages */
    private static class Entry {
        /**
         * The titles of the path joined with the separator; no two nodes share one.
         */
        private final String id;
        private final String text;
        private final Icon icon;
        /**
         * Null for folders; set by launch.
         */
        private Screen screen;
        private JPanel page;

        Entry(String id, String text, Icon icon) {
            this.id = id;
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            // The text the tree shows for the node.
            return text;
        }
    }
}
