/*
 * Shows a modal dialog listing news feeds by category as a check-box tree and, on confirm,
 * subscribes the checked feeds into a chosen folder. The category map is turned into node objects
 * that carry their own check state, and the tree model, renderer, click handler and selection
 * buttons all share that state. Every state change goes through the model's valueForPathChanged so
 * listeners repaint. After each change the confirm button is enabled only if some category is
 * checked or partially checked. On confirm, feeds that subscribe are unchecked, and failures are
 * gathered and shown while the dialog stays open.
 */
package com.teldarex.for_.cache;

import com.teldarex.for_.cache.NodeLabel.CheckState;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.MessageBundle;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;
import com.teldarex.viewer.widgets.ButtonBar;
import com.teldarex.viewer.widgets.FolderSelector;
import com.teldarex.viewer.widgets.InfoPanel;
import com.teldarex.viewer.widgets.SelectionListener;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog class that shows the available news feeds.
 */
public class NewsFeedsDialog {

  private JDialog dialog;
  private FeedsPanel feedsPanel;
  private ButtonBar buttonPanel;
  private InfoPanel infoPanel;

  private final Folder owner;
  private final Map<String, Collection<NewsFeed>> feedsByCategory;
  /**
   * Folder the checked feeds go into on confirm; it starts as owner and is replaced whenever the
   * folder selector reports a new selection.
   */
  private Folder selectedTarget;

  /**
   * Every visible string is looked up here by key: the dialog title, the info panel text and the
   * two selection button labels.
   */
  private MessageBundle messages = BundleFactory.getBundle("newFeedsAgentsDlg");

  /**
   * Builds the dialog and then shows it. Because the dialog is modal, showing it blocks, so the
   * constructor returns only after the dialog has been closed.
   */
  public NewsFeedsDialog(final Folder owner,
    final Map<String, Collection<NewsFeed>> feedsByCategory) {
    this.owner = owner;
    this.feedsByCategory = feedsByCategory;
    this.selectedTarget = this.owner;

    createDialog(null);
    showDialog();
  }

  /**
   * Content is built and packed before sizing, so a packed width above 400 pixels is kept while
   * the height is always 400; for example a packed width of 520 stays 520, and one of 350 becomes
   * 400.
   */
  private void createDialog(final JFrame frame) {
    String title = messages.getString("dlg.title");

    dialog = new JDialog(frame);
    DialogUtils.applyDefaults(dialog);
    buildContent();
    dialog.pack();
    dialog.setTitle(title);
    addCloseListener();
    int width = Math.max(dialog.getSize().width, 400);
    dialog.setSize(new Dimension(width, 400));
    dialog.setModal(true);
    dialog.setLocationRelativeTo(null);
  }

  /**
   * Routes the window's close button through closeDialog, so closing from the title bar hides and
   * disposes the dialog the same way Cancel does.
   */
  private void addCloseListener() {
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        closeDialog();
      }
    });
  }

  /**
   * The three panels are created first because the layout below reads the fields they assign; the
   * info panel goes north, and the feeds panel with the button bar under it fills the centre
   * inside a padded border.
   */
  private void buildContent() {
    JPanel contentPane = (JPanel)dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());

    createFeedsPanel();
    createButtonPanel();
    createInfoPanel();

    JPanel centerPanel = new JPanel(new BorderLayout(0, 10));
    centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 11, 6));
    centerPanel.add(feedsPanel, BorderLayout.CENTER);
    centerPanel.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(infoPanel, BorderLayout.NORTH);
    contentPane.add(centerPanel, BorderLayout.CENTER);
  }

  private void closeDialog() {
    dialog.setVisible(false);
    dialog.dispose();
  }

  private void showDialog() {
    dialog.setVisible(true);
  }

  private JPanel createButtonPanel() {
    ActionListener okListener = createOkListener();

    ActionListener cancelListener = createCancelListener();

    buttonPanel = new ButtonBar(okListener, cancelListener);
    // Confirm starts enabled, matching the initial model in which every node is checked.
    buttonPanel.setConfirmEnabled(true);
    return buttonPanel;
  }

  private ActionListener createCancelListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        closeDialog();
      }
    };
  }

  /**
   * On success the dialog closes. On a FeedException it stays open, the info panel is reset to its
   * normal text and then shows the collected messages. Feeds that succeeded were already
   * unchecked, so pressing confirm again retries only those that failed.
   */
  private ActionListener createOkListener() {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List<NewsFeed> selectedFeeds = feedsPanel.getSelectedFeeds();
        try {
          addFeeds(selectedFeeds, selectedTarget);
          closeDialog();
        } catch(FeedException exc) {
          setInfoText();
          infoPanel.showError(exc.getMessage());
        }
      }
    };
  }

  /**
   * Called by the feeds panel after every change to a check state.
   */
  private void setConfirmEnabled(boolean value) {
    buttonPanel.setConfirmEnabled(value);
  }

  private void createInfoPanel() {
    infoPanel = new InfoPanel(ResourceLocator.getIcon());
    // The standard title and description are shown at once; setInfoText is reused after an error
    // to restore them before the error is shown.
    setInfoText();
  }

  private void setInfoText() {
    String title = messages.getString("dlg.infoPanel.title");
    String description = messages.getString("dlg.infoPanel.description");
    infoPanel.showTitledMessage(title, description);
  }

  private void createFeedsPanel() {
    feedsPanel = new FeedsPanel();
  }

  /**
   * Subscribes the feeds, unchecking each one subscribed; one that fails doesn't stop the others.
   *
   * @throws FeedException with the errors of those that failed, once the others are subscribed
   */
  public void addFeeds(final List<NewsFeed> feeds, final Folder owner) throws FeedException {
    // Failures are collected instead of thrown at once, each message followed by a newline, so two
    // failures give their two messages on separate lines; an empty list or no failure leaves the
    // buffer empty and nothing is thrown.
    StringBuffer errors = new StringBuffer();
    for (NewsFeed feed : feeds) {
      // A new provider is made for each feed from the owner parameter, which shadows the dialog's
      // owner field, and is titled with the feed's name.
      FolderContentsProvider provider = owner.createProvider(FeedFormat.JADE);
      provider.setTitle(feed.getName());
      try {
        provider.addFeed(feed.getUrl(), ItemFilter.NONE, false);
        provider.setRefreshInterval(-1);
        provider.setParent(owner);
        provider.buildFeed();
        // Reached only after buildFeed returns, so a feed whose subscription threw stays checked
        // for a retry.
        feedsPanel.uncheck(feed);
      } catch(FeedException exc) {
        errors.append(exc.getMessage()).append('\n');
      }
    }
    if (0 < errors.length()) {
      throw new FeedException(errors.toString());
    }
  }

  /**
   * Opens the dialog with two hard-coded categories of three feeds each and no owner folder, after
   * trying to switch to the Windows look and feel; if that is unsupported the stack trace is
   * printed and the default look and feel stays.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    } catch(UnsupportedLookAndFeelException e) {
      e.printStackTrace();
    }

    final Map<String, Collection<NewsFeed>> map = new HashMap<String, Collection<NewsFeed>>();

    List<NewsFeed> softwareFeeds = new ArrayList<NewsFeed>();
    softwareFeeds.add(new NewsFeed("Freshmeat News", "", ""));
    softwareFeeds.add(new NewsFeed("NewsForge", "", ""));
    softwareFeeds.add(new NewsFeed("DistroWatch News", "", ""));

    map.put("Software", softwareFeeds);

    List<NewsFeed> scienceFeeds = new ArrayList<NewsFeed>();
    scienceFeeds.add(new NewsFeed("Genome Biology  - Latest articles", "", ""));
    scienceFeeds.add(new NewsFeed("Semiconductor Science and Technology latest papers", "", ""));
    scienceFeeds.add(new NewsFeed("Google Blogoscoped", "", ""));

    map.put("Science", scienceFeeds);

    DialogUtils.runOnEdt(new Runnable() {
      public void run() {
        new NewsFeedsDialog(null, map);
      }
    });
  }

  /**
   * Panel with the folder selector on top, the check-box tree in the middle and the
   * select/deselect buttons below; it owns the node objects and keeps each category's state in
   * line with its feeds.
   */
  private class FeedsPanel extends JPanel {

    private JTree tree;
    private TreeClickHandler clickHandler;
    private FolderSelector folderSelector;
    /**
     * The same map instance backs the tree model, so panel and model see the same nodes; its
     * CategoryNode keys compare by identity, since that class overrides neither equals nor
     * hashCode.
     */
    private Map<CategoryNode, List<FeedNode>> nodesByCategory;

    public FeedsPanel() {
      super(new BorderLayout(0, 6));
      buildModel();
      layoutPanels();
    }

    /**
     * Walks categories in the map's iteration order and feeds in list order; a tree with nothing
     * checked gives an empty list.
     */
    public List<NewsFeed> getSelectedFeeds() {
      Set<CategoryNode> categories = nodesByCategory.keySet();
      List<NewsFeed> selectedFeeds = new ArrayList<NewsFeed>();
      for (CategoryNode category : categories) {
        for (FeedNode feedNode : nodesByCategory.get(category)) {
          if (feedNode.state.equals(NodeLabel.CHECKED)) {
            selectedFeeds.add(feedNode.getFeed());
          }
        }
      }
      return selectedFeeds;
    }

    /**
     * Every category and feed node starts CHECKED; a feed listed under two categories gets a
     * separate node in each.
     */
    private void buildModel() {
      this.nodesByCategory = new HashMap<CategoryNode, List<FeedNode>>();
      for (String cat : feedsByCategory.keySet()) {
        CategoryNode categoryNode = new CategoryNode(NodeLabel.CHECKED, cat);
        Collection<NewsFeed> feeds = feedsByCategory.get(cat);
        List<FeedNode> feedNodes = new ArrayList<FeedNode>();
        for (NewsFeed feed : feeds) {
          feedNodes.add(new FeedNode(NodeLabel.CHECKED, feed));
        }
        nodesByCategory.put(categoryNode, feedNodes);
      }
    }

    private void layoutPanels() {
      tree = new JTree(createTreeModel(nodesByCategory));
      tree.setRootVisible(true);
      tree.setCellRenderer(new FeedCellRenderer());
      // Single selection matters because toggleFeed reads the clicked feed's category from the
      // selection path.
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      addClickHandler(tree);
      JScrollPane feedTree = new JScrollPane(tree);
      JPanel sourcePanel = createSourcePanel();
      JPanel selectPanel = createSelectionButtons();

      add(sourcePanel, BorderLayout.NORTH);
      add(feedTree, BorderLayout.CENTER);
      add(selectPanel, BorderLayout.SOUTH);
    }

    /** Unchecks the feed's node, as a click on it does */
    public void uncheck(final NewsFeed feed) {
      // Matching is by reference, so only the NewsFeed instance held in a node is found, as is the
      // case for feeds from getSelectedFeeds. The category is recomputed from all its feeds after
      // each match, and the confirm button is updated once after the scan.
      for (CategoryNode category : nodesByCategory.keySet()) {
        for (FeedNode feedNode : nodesByCategory.get(category)) {
          if (feedNode.getFeed() == feed) {
            feedNode.state = NodeLabel.UNCHECKED;
            clickHandler.refreshCategory(tree.getModel(), category);
          }
        }
      }
      updateOkButton();
    }

    private JPanel createSelectionButtons() {
      JPanel panel = new JPanel();
      FlowLayout layout = (FlowLayout)panel.getLayout();
      layout.setAlignment(FlowLayout.LEFT);
      layout.setHgap(6);
      JButton selectBtn = createButton("dlg.selectDeselectPanel.selectAllButton.text");
      bindSelectAll(selectBtn);
      JButton deselectBtn = createButton("dlg.selectDeselectPanel.deselectAllButton.text");
      bindDeselectAll(deselectBtn);
      panel.add(selectBtn);
      panel.add(deselectBtn);
      return panel;
    }

    /**
     * The selector starts at the dialog's owner folder, and its listener writes straight into the
     * outer selectedTarget that the confirm listener reads.
     */
    private JPanel createSourcePanel() {
      SelectionListener listener = new SelectionListener() {
        public void selectionChanged(Folder selection) {
          selectedTarget = selection;
        }
      };
      folderSelector = new FolderSelector(owner, listener);
      return folderSelector.createPanel();
    }

    private void bindSelectAll(final JButton button) {
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setAllState(NodeLabel.CHECKED);
          updateOkButton();
        }
      });
    }

    private void bindDeselectAll(final JButton button) {
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          setAllState(NodeLabel.UNCHECKED);
          updateOkButton();
        }
      });
    }

    /**
     * Feeds are set before their category, and the category is given the same state directly
     * instead of being recomputed; each category path is then passed to valueForPathChanged so its
     * row repaints.
     */
    private void setAllState(final CheckState checkState) {
      TreeModel model = tree.getModel();

      Object root = model.getRoot();
      int size = model.getChildCount(root);
      for (int i = 0; i < size; i++) {
        CategoryNode category = (CategoryNode)model.getChild(root, i);
        setCategoryState(model, category, checkState);
        category.state = checkState;
        model.valueForPathChanged(new TreePath(new Object[]{ root, category }), category);
      }
    }

    private void setCategoryState(TreeModel model, CategoryNode category, CheckState state) {
      FeedNode child;
      int size = model.getChildCount(category);
      for (int i = 0; i < size; i++) {
        child = (FeedNode)model.getChild(category, i);
        child.setState(state);
        model.valueForPathChanged(new TreePath(new Object[]{
          tree.getModel().getRoot(), category, child
        }), child
        );
      }
    }

    /**
     * Enables confirm when at least one category is CHECKED or PARTIAL, trusting the stored
     * category states, so they must already be current. For example, categories UNCHECKED and
     * PARTIAL enable it, while all UNCHECKED disables it.
     */
    private void updateOkButton() {
      boolean disabled = true;

      TreeModel model = tree.getModel();

      Object root = model.getRoot();
      int size = model.getChildCount(root);
      for (int i = 0; i < size; i++) {
        CategoryNode category = (CategoryNode)model.getChild(root, i);
        CheckState state = category.state;
        if (state.equals(NodeLabel.CHECKED) || state.equals(NodeLabel.PARTIAL)) {
          disabled = false;
        }
      }

      NewsFeedsDialog.this.setConfirmEnabled(!disabled);
    }

    private JButton createButton(final String key) {
      return new JButton(messages.getString(key));
    }

    /**
     * The handler is kept in a field because uncheck uses its refreshCategory.
     */
    private void addClickHandler(JTree tree) {
      clickHandler = new TreeClickHandler(tree);
      tree.addMouseListener(clickHandler);
    }

    private TreeModel createTreeModel(Map<CategoryNode, List<FeedNode>> nodes) {
      return new FeedTreeModel(nodes);
    }

    /**
     * Turns mouse presses on tree rows into check toggles, and watches expand and collapse so that
     * a press that opens or closes a category does not also toggle it.
     */
    private class TreeClickHandler extends MouseAdapter implements TreeWillExpandListener {

      private final JTree tree;
      /**
       * Set by treeWillExpand or treeWillCollapse when the current event is a mouse event; the
       * next mousePressed skips toggling and clears it.
       */
      private boolean suppressToggle = false;

      public TreeClickHandler(final JTree tree) {
        this.tree = tree;
        this.tree.addTreeWillExpandListener(this);
      }

      /**
       * A press on a feed toggles that feed. Anything else, including the root, empty space (a
       * null path) or a category, goes to toggleCategory, which acts only on category nodes. The
       * flag is cleared either way, so just one press is skipped.
       */
      public void mousePressed(final MouseEvent e) {
        if (!suppressToggle) {
          TreeModel model = tree.getModel();
          TreePath clicked = tree.getPathForLocation(e.getX(), e.getY());
          Object selectedNode = null == clicked ? null : clicked.getLastPathComponent();
          if (selectedNode instanceof FeedNode) {
            toggleFeed(model, selectedNode);
          } else {
            toggleCategory(model, selectedNode);
          }
          updateOkButton();
        }
        suppressToggle = false;
      }

      /**
       * CHECKED or PARTIAL become UNCHECKED, and UNCHECKED becomes CHECKED, with every feed set to
       * match; a partially checked category therefore clears on the first click.
       */
      private void toggleCategory(TreeModel model, Object selectedNode) {
        if (selectedNode instanceof CategoryNode) {
          CategoryNode category = (CategoryNode)selectedNode;
          CheckState state = category.getState();
          if (state.equals(NodeLabel.CHECKED) || state.equals(NodeLabel.PARTIAL)) {
            category.state = NodeLabel.UNCHECKED;
            setFeedsState(model, category, NodeLabel.UNCHECKED);
          } else {
            category.state = NodeLabel.CHECKED;
            setFeedsState(model, category, NodeLabel.CHECKED);
          }
          model.valueForPathChanged(new TreePath(new Object[]{
            tree.getModel().getRoot(), category
          }), category
          );
        }
      }

      /**
       * Flips one feed, then recomputes its category from all its sibling feeds. The category is
       * taken as the second component of the current selection path (root, category, feed), not of
       * the clicked path.
       */
      private void toggleFeed(TreeModel model, Object selectedNode) {
        FeedNode feedNode = (FeedNode)selectedNode;
        CategoryNode category = (CategoryNode)tree.getSelectionPath().getPathComponent(1);
        if (feedNode.state.equals(NodeLabel.CHECKED)) {
          feedNode.state = NodeLabel.UNCHECKED;
        } else {
          feedNode.state = NodeLabel.CHECKED;
        }
        refreshCategory(model, category);
        model.valueForPathChanged(new TreePath(new Object[]{
          tree.getModel().getRoot(), category, feedNode
        }), feedNode
        );
      }

      private void refreshCategory(final TreeModel model, final CategoryNode category) {
        category.state = computeCategoryState(model, category);
        model.valueForPathChanged(
          new TreePath(new Object[]{
            tree.getModel().getRoot(), category
          }), category
        );
      }

      /**
       * Any checked feed together with any unchecked one gives PARTIAL, only checked feeds give
       * CHECKED, and otherwise UNCHECKED. For example, feeds CHECKED, UNCHECKED, CHECKED give
       * PARTIAL, and a category with no feeds gives UNCHECKED because noneChecked stays true.
       */
      private CheckState computeCategoryState(final TreeModel model, final CategoryNode category) {
        boolean noneUnchecked = true;
        boolean noneChecked = true;
        CheckState state = null;
        int size = model.getChildCount(category);
        for (int i = 0; i < size; i++) {
          state = ((FeedNode)model.getChild(category, i)).state;
          if (state.equals(NodeLabel.UNCHECKED)) {
            noneUnchecked = false;
          } else if (state.equals(NodeLabel.CHECKED)) {
            noneChecked = false;
          }
        }

        if (!noneChecked) {
          if (!noneUnchecked) {
            state = NodeLabel.PARTIAL;
          } else {
            state = NodeLabel.CHECKED;
          }
        } else {
          state = NodeLabel.UNCHECKED;
        }

        return state;
      }

      private void setFeedsState(TreeModel model, CategoryNode category, CheckState state) {
        FeedNode child;
        int size = model.getChildCount(category);
        for (int i = 0; i < size; i++) {
          child = (FeedNode)model.getChild(category, i);
          child.state = state;
          model.valueForPathChanged(new TreePath(new Object[]{
            tree.getModel().getRoot(), category, child
          }), child
          );
        }
      }

      /**
       * Neither method vetoes; each only records whether the expansion or collapse came from a
       * mouse event.
       */
      public void treeWillExpand(TreeExpansionEvent event)
        throws ExpandVetoException {
        suppressToggle = EventQueue.getCurrentEvent() instanceof MouseEvent;
      }

      public void treeWillCollapse(TreeExpansionEvent event)
        throws ExpandVetoException {
        suppressToggle = EventQueue.getCurrentEvent() instanceof MouseEvent;
      }
    }

    /**
     * Tree model over the shared node map. It has a fixed string root, the category nodes as the
     * root's children in key iteration order, and each category's feed list as that category's
     * children; nodes are the map's own objects, so state changes show directly.
     */
    private class FeedTreeModel implements TreeModel {

      private Map<CategoryNode, List<FeedNode>> nodes;
      private List<TreeModelListener> listeners = new ArrayList<TreeModelListener>();

      public FeedTreeModel(Map<CategoryNode, List<FeedNode>> nodes) {
        this.nodes = nodes;
      }

      public Object getRoot() {
        // The root is recognised everywhere by comparing with this same literal through equals.
        return "Available News Agents";
      }

      /**
       * The index must be below the child count, since the iterator throws NoSuchElementException
       * when stepped past its end.
       */
      public Object getChild(Object parent, int index) {
        Object result = null;
        if ("Available News Agents".equals(parent)) {
          result = nthElement(nodes.keySet().iterator(), index);
        } else {
          List<FeedNode> categoryNodes = nodes.get(parent);
          result = nthElement(categoryNodes.iterator(), index);
        }
        return result;
      }

      public int getChildCount(Object parent) {
        int childCount = 0;
        if ("Available News Agents".equals(parent)) {
          childCount = nodes.size();
        } else {
          if (hasCategory(parent)) {
            childCount = nodes.get(parent).size();
          } else {
            childCount = 0;
          }
        }
        return childCount;
      }

      /**
       * Feeds are leaves; a category is never a leaf even with no feeds, and the root is a leaf
       * only when there are no categories.
       */
      public boolean isLeaf(Object node) {
        boolean leaf = false;
        if ("Available News Agents".equals(node)) {
          leaf = nodes.isEmpty();
        } else if (node instanceof FeedNode) {
          leaf = true;
        } else {
          leaf = false;
        }
        return leaf;
      }

      private boolean hasCategory(Object node) {
        return nodes.containsKey(node);
      }

      /**
       * Returns -1 for a child not under parent; hasCategory is checked first because
       * indexInIterator returns the element count when the item is absent.
       */
      public int getIndexOfChild(Object parent, Object child) {
        int index = -1;
        if ("Available News Agents".equals(parent)) {
          if (hasCategory(child)) {
            index = indexInIterator(nodes.keySet().iterator(), child);
          }
        } else if (hasCategory(parent)) {
          index = nodes.get(parent).indexOf(child);
        }
        return index;
      }

      private void fireTreeChanged(Object parentNode, TreePath treePath) {
        int sz = listeners.size();
        TreeModelEvent tle = new TreeModelEvent(parentNode, treePath);
        for (int i = 0; i < sz; i++) {
          listeners.get(i).treeStructureChanged(tle);
        }
      }

      public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
      }

      public void removeTreeModelListener(TreeModelListener l) {
      }

      /**
       * Returns the element at zero-based position n by calling next n+1 times; for n = 2 it takes
       * the first element, then loops twice to reach the third.
       */
      private Object nthElement(final Iterator i, final int n) {
        Object element = i.next();
        if (0 < n) {
          int index = n;
          do {
            index--;
            element = i.next();
          } while (0 < index);
        }
        return element;
      }

      private int indexInIterator(final Iterator iterator, final Object item) {
        int index = 0;
        Object current = null;
        while (iterator.hasNext()) {
          current = iterator.next();
          if (item.equals(current)) {
            break;
          }
          ++index;
        }
        return index;
      }

      /**
       * Copies the check state from newValue onto the node at the end of path, then notifies
       * listeners so the row repaints. Callers pass the node itself as newValue, and the root
       * string matches neither branch, so only the notification is sent for it.
       */
      public void valueForPathChanged(final TreePath path, final Object newValue) {
        Object nodeValue = path.getLastPathComponent();
        if (nodeValue instanceof FeedNode) {
          FeedNode feed = (FeedNode)nodeValue;
          CheckState state = ((FeedNode)newValue).getState();
          feed.setState(state);
        } else if (nodeValue instanceof CategoryNode) {
          CategoryNode category = (CategoryNode)nodeValue;
          CheckState state = ((CategoryNode)newValue).getState();
          category.setState(state);
        }
        fireTreeChanged(nodeValue, path);
      }
    }

    /**
     * One renderer instance is reused for every feed and category row, its text and check state
     * overwritten on each call; the root string is drawn by a separate plain label.
     */
    private class FeedCellRenderer extends NodeLabel implements TreeCellRenderer {

      private JLabel label = new JLabel();

      public FeedCellRenderer() {
        setSelected(false);
      }

      public Component getTreeCellRendererComponent(final JTree tree,
        final Object value,
        final boolean selected,
        final boolean expanded,
        final boolean leaf,
        final int row,
        final boolean focused) {
        Component comp = this;
        if (value instanceof FeedNode) {
          renderFeed(value);
        } else if (value instanceof CategoryNode) {
          renderCategory(value);
        } else {
          label.setText(value.toString());
          comp = label;
        }
        // The tree's background is applied to every row, selected or not.
        comp.setBackground(tree.getBackground());

        return comp;
      }

      private void renderCategory(Object value) {
        CategoryNode category = (CategoryNode)value;
        setText(category.getCategory());
        setCheckState(category.getState());
      }

      private void renderFeed(Object value) {
        FeedNode feedNode = (FeedNode)value;
        setText(feedNode.getName());
        setCheckState(feedNode.getState());
      }
    }
  }

  /**
   * Category row holding its name and a mutable check state; it keeps identity equality, which the
   * node map relies on when using it as a key.
   */
  private class CategoryNode {

    private CheckState state;
    private final String category;

    public CategoryNode(final CheckState state, final String category) {
      this.state = state;
      this.category = category;
    }

    @Override
    public String toString() {
      return "[Category: " + category + "]";
    }

    public CheckState getState() {
      return state;
    }

    public void setState(final CheckState state) {
      this.state = state;
    }

    public String getCategory() {
      return category;
    }
  }

  /**
   * Feed row holding the NewsFeed and its own check state, which clicks, the selection buttons and
   * uncheck change.
   */
  private class FeedNode {

    private CheckState state;
    private final NewsFeed feed;

    public FeedNode(final CheckState state, final NewsFeed feed) {
      this.state = state;
      this.feed = feed;
    }

    public String getName() {
      return feed.getName();
    }

    @Override
    public String toString() {
      return "[Feed: " + feed + "]";
    }

    public CheckState getState() {
      return state;
    }

    public void setState(CheckState state) {
      this.state = state;
    }

    public NewsFeed getFeed() {
      return feed;
    }
  }
}
