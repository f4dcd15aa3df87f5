package com.teldarex.agilerss.menu.bar;

import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.core.swing.DialogUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements a standard mechanism for adding menus to a JFrame.
 *
 */
public class DefaultMenuSite
    implements MenuSite, Serializable
{

	private static final long serialVersionUID = 1L;
	/** Logging. */
    public static final Logger logger = Logger.getLogger(MenuSite.class.getName());

    /**
     * Used to identify which component owns a particular item. Map between
     * requesters and lists of menu entries.
     */
    private Map<Object, List<MenuEntry>> menusByRequester = new HashMap<Object, List<MenuEntry>>();
    /**
     * The frame that manages the menu.
     */
    private final JFrame frame;
    /**
     * The menu bar.
     */
    private JMenuBar menuBar;
    /**
     * The entries placed directly on the menu bar.
     */
    private final List<MenuEntry> menuEntries = new LinkedList<MenuEntry>();
    /**
     * The mouse listeners that should be added to every menu item added.
     */
    private final List<MouseListener> mouseListeners = new ArrayList<MouseListener>();
    /**
     * The menu constraints.
     */
    private MenuConstraints menuConstraints = new DefaultMenuConstraints();

    /**
     * The provider for mnemonics and labels.
     */
    private MenuDataProvider menuDataProvider = new DefaultMenuDataProvider();

    /**
     * The enabled state.
     */
    private boolean enabled = true;


    /**
     * Builds the menu site for the specified frame.
     *
     * @param frame
     *            the frame to manage the menus.
     *
     * @throws IllegalArgumentException
     *             if menuFrame is null.
     */
    public DefaultMenuSite(JFrame frame)
    {
        // A null constraints argument keeps the default constraints, which append at the end.
        this(frame, null);
    }

    /**
     * Builds the menu site for the specified frame.
     *
     * @param frame
     *            the frame to manage the menus.
     *
     * @throws IllegalArgumentException
     *             if menuFrame is null.
     */
    public DefaultMenuSite(JFrame frame,
                           MenuConstraints c)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: DefaultMenuSite(" + frame + ",  " + c + ")");
        }
        if (null == frame) {
            throw new IllegalArgumentException("menuFrame cannot be null");
        }

        this.frame = frame;
        // The bar is installed on the frame at once. regenerate later swaps in a new bar instance,
        // so the field does not always hold the first one.
        this.menuBar = createMenuBar();
        this.menuBar.setName("MeniuPrincipal");
        frame.setJMenuBar(menuBar);

        if (null != c) {
            this.menuConstraints = c;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: DefaultMenuSite(" + frame + ", ...)");
        }
    }

    public void setMenuDataProvider(MenuDataProvider mp)
    {
        // Null is rejected, so createMenu can always ask the provider for a label.
        if (null == mp) {
            throw new IllegalArgumentException("menuDataProvider cannot be null");
        }

        this.menuDataProvider = mp;
    }

    /**
     * {@inheritDoc}
     */
    public void addMenuItem(Object requester,
    		String menuLocation[],
    		Action menuItem)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: addMenuItem(" + requester + ", " + describeAction(menuItem)
                + ", " + describePath(menuLocation) + ")");
        }
        if (null == requester) {
            throw new IllegalArgumentException("requester cannot be null");
        }
        if (null == menuItem) {
            throw new IllegalArgumentException("action cannot be null");
        }
        if (null == menuLocation) {
            throw new IllegalArgumentException("menuPath cannot be null");
        }
        if (menuLocation.length < 1) {
            throw new IllegalArgumentException("menuPath must have at least on element");
        }

        // newMenus receives the entries in path order. Menus that must be created come first,
        // outermost first, and the leaf item always comes last. The list therefore never holds
        // fewer than one entry, and size is at least 0.
        final JMenuItem item = createMenuItem(menuItem);
        final List<MenuEntry> newMenus = new LinkedList<MenuEntry>();
        addMenuOnPath(menuBar, item, menuLocation, newMenus);
        // make sure we add the menu object to requester's list
        final int size = newMenus.size() - 1;
        // Only the leaf is recorded for the requester. When it is detached, the parent menus that
        // become empty are pruned with it.
        final MenuEntry mainItem = newMenus.get(size);
        getRequesterItems(requester).add(mainItem);
        // Entries are attached innermost first, so each new menu is already filled before it joins
        // its parent. Example: path {"File","Recent"} where "File" exists gives [Recent in File,
        // item in Recent]. The item goes into Recent, then Recent goes into File.
        for (int i = size; i >= 0; --i) {
            attachMenuToContainer(newMenus.get(i));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: addMenuItem(" + requester + ", " + describeAction(menuItem)
                + ", " + describePath(menuLocation) + ")");
        }
    }


    /**
     * {@inheritDoc}
     */
    public JCheckBoxMenuItem addCheckedMenuItem(Object requester,
    		String menuLocation[],
    		Action menuItem,
    		boolean selected)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: addCheckedBoxMenu(" + requester + ", " + describeAction(menuItem)
                + ", " + describePath(menuLocation) + ", " + selected + ")");
        }
        if (null == requester) {
            throw new IllegalArgumentException("requester cannot be null");
        }
        if (null == menuItem) {
            throw new IllegalArgumentException("action cannot be null");
        }
        if (null == menuLocation) {
            throw new IllegalArgumentException("menuPath cannot be null");
        }
        if (menuLocation.length < 1) {
            throw new IllegalArgumentException("menuPath must have at least on element");
        }

        // Create button.
        final JCheckBoxMenuItem item = createCheckBoxMenuItem(menuItem);

        final List<MenuEntry> newMenus = new LinkedList<MenuEntry>();
        addMenuOnPath(menuBar, item, menuLocation, newMenus);
        // make sure we add the menu object to requester's list
        final int size = newMenus.size() - 1;
        final MenuEntry mainItem = newMenus.get(size);
        getRequesterItems(requester).add(mainItem);
        for (int i = size; i >= 0; --i) {
            attachMenuToContainer(newMenus.get(i));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: addCheckedBoxMenu(" + requester + ", " + describeAction(menuItem)
                + ", " + describePath(menuLocation) + ", " + selected + ")");
        }
        // Set the select state.
        item.setSelected(selected);

        return item;
    }

    /**
     * Adds a group of radio button menu items on the specified path.
     */
    public void addRadioButtonMenuItems(Object requester,
                                        Action[] menuItems,
                                        String menuLocation[],
                                        int selected)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: addRadioBtnMenuItems(" + requester + ", ... , " + describePath(menuLocation)
                + ")");
        }
        if (null == requester) {
            throw new IllegalArgumentException("requester cannot be null");
        }
        if (null == menuItems) {
            throw new IllegalArgumentException("actions cannot be null");
        }
        if (menuItems.length == 0) {
            throw new IllegalArgumentException("actions must contain at least 2 elements");
        }
        if ((selected < 0) && (selected >= menuItems.length)) {
            throw new IllegalArgumentException("actions must be within 0 and " + menuItems.length + "; current value:"
                + selected);
        }

        if (null == menuLocation) {
            throw new IllegalArgumentException("menuPath cannot be null");
        }
        if (menuLocation.length < 1) {
            throw new IllegalArgumentException("menuPath must have at least on element");
        }

        // One group spans every item in this call, so selecting one deselects the others.
        final ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < menuItems.length; ++i) {
            // Create button.
            final JRadioButtonMenuItem item = createRadioButtonMenuItem(menuItems[i]);

            // Each radio item walks the path on its own. The first one creates any missing menus,
            // and later ones find them again by name.
            final List<MenuEntry> newMenus = new LinkedList<MenuEntry>();
            addMenuOnPath(menuBar, item, menuLocation, newMenus);
            // make sure we add the menu object to requester's list
            final int size = newMenus.size() - 1;
            final MenuEntry mainItem = newMenus.get(size);
            // Every item is registered separately, so removeMenus detaches each of them.
            getRequesterItems(requester).add(mainItem);
            for (int k = size; k >= 0; --k) {
                attachMenuToContainer(newMenus.get(k));
            }

            // Add to the button group.
            buttonGroup.add(item);

            // Set the select state.
            if (i == selected) {
                // A selected index that matches no item leaves the whole group unselected.
                buttonGroup.setSelected(item.getModel(), true);
            }

        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: addRadioBtnMenuItems(" + requester + ", ... , " + describePath(menuLocation)
                + ")");
        }
    }

    /**
     * Adds a menu to appropriate container. The position where the item is
     * inserted is given by the menu constraints.
     *
     * @param menu
     *            the menu entry to add to the menu structure.
     */
    public final void attachMenuToContainer(MenuEntry menu)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: attachMenuToContainer(" + menu + ")");
        }

        final JMenuItem item = menu.item;
        final Object container = menu.container;
        // The shared mouse listeners go on every attached entry, including the intermediate menus
        // created for the path.
        addMouseListeners(item);
        if (container instanceof JMenu) {
			// The default constraints return the child count, which appends the item at the end of
			// the submenu.
			final int idx = menuConstraints.getMenuItemInsertIndex((JMenu)container, item);
            ((JMenu) container).insert(item, idx);
            if (logger.isDebugEnabled()) {
                logger.debug("Inserted menu item " + describeItem(item) + " to submenu "
                    + describeItem((JMenu) container) + " in position " + idx);
            }
        }
        else {

            // Entries whose container is the bar are top-level menus. menuEntries keeps them in
            // bar order.
            final int idx = menuConstraints.getMenuBarInsertIndex((JMenuBar) container, item);
            synchronized (this) {
                // Only top-level menus copy the site's enabled state here. The lock keeps the read
                // consistent with setEnabled.
                menu.item.setEnabled(isEnabled());
            }

            // Just add the menu.
            if ((menuEntries.size() == idx) && (menuEntries.size() > 0)) {
                // Fast path: the index is the end of a non-empty list, so the menu is simply
                // appended. Every other case, including the very first top-level menu, inserts
                // into menuEntries and rebuilds the whole bar.
                menuEntries.add(menu);
                ((JMenuBar) container).add(item);
            }
            else {
                // insert in the list
                menuEntries.add(idx, menu);
                // re-allocate menu
                regenerate();
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Inserted menu item " + describeItem(item) + " to main menu bar in position "
                    + idx);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: attachMenuToContainer(" + menu + ")");
        }
    }

    /**
     * Creates a menu component starting from menu data definition.
     *
     * @param menuDefinition
     *            the name of the menu definition.
     *
     * @return the newly created menu.
     */
    public JMenu createMenu(String menuDefinition)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: createMenu(" + menuDefinition + ")");
        }

        JMenu menu = null;
        // The provider may return null. The raw definition name then becomes the visible text, and
        // no mnemonic is set.
        final MenuLabel menuData = menuDataProvider.getMenuLabel(menuDefinition);
		Character mnemonic = null;
        String text;
        if (null != menuData) {
            text = menuData.getText();
            mnemonic = menuData.getMnemonic();
        }
        else {
            text = menuDefinition;
        }

        menu = new JMenu(text);
        if (null != mnemonic) {
            menu.setMnemonic(mnemonic.charValue());
        }
        // The name always stays the definition string, so later path lookups by name match
        // whatever localized text is shown.
        menu.setName(menuDefinition);

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: createMenu(" + menuDefinition + ") = " + describeItem(menu));
        }
        return menu;
    }

    /**
     * Create a JMenuItem.
     *
     * @param text
     *            The {@link JMenuItem}'s text.
     * @param listener
     *            the listener that will be triggered by this {@link JMenuItem}.
     * @return the menu item.
     */
    public JMenuItem createActionMenuItem(String text, ActionListener listener)
    {
        final JMenuItem returnValue = DialogUtils.newMenuItem();
        returnValue.setText(text);
        returnValue.addActionListener(listener);
        return returnValue;
    }

    /**
     * Creates a menu item for the specified action.
     *
     * @param action
     *            the action that should be associated with the menu item.
     * @return the menu item.
     */
    public JMenuItem createMenuItem(Action action)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: createMenuItem(" + describeAction(action) + ")");
        }
        // Unlike the check box and radio variants, the plain item comes from DialogUtils and
        // receives its action afterwards.
        final JMenuItem returnValue = DialogUtils.newMenuItem();
        returnValue.setAction(action);
        if (logger.isDebugEnabled()) {
            logger.debug("Ending: createMenuItem(" + describeAction(action) + ") = " + describeItem(returnValue));
        }
        return returnValue;
    }

    /**
     * Creates a check box menu item for the specified action.
     *
     * @param action
     *            the action that should be associated with the menu item.
     * @return the menu item.
     */
    private JCheckBoxMenuItem createCheckBoxMenuItem(Action action)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: createMenuItem(" + describeAction(action) + ")");
        }
        final JCheckBoxMenuItem returnValue = new JCheckBoxMenuItem(action);
        if (logger.isDebugEnabled()) {
            logger.debug("Ending: createMenuItem(" + describeAction(action) + ") = " + describeItem(returnValue));
        }
        return returnValue;
    }

    /**
     * Creates a radio button menu item for the specified action.
     *
     * @param action
     *            the action to associate with the radio button.
     *
     * @return the radio button menu item.
     */
    public JRadioButtonMenuItem createRadioButtonMenuItem(Action action)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: createRadioButtonMenuItem((" + describeAction(action) + ")");
        }

        final JRadioButtonMenuItem returnValue = new JRadioButtonMenuItem(action);

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: createRadioButtonMenuItem((" + describeAction(action) + ") = "
                + describeItem(returnValue));
        }
        return returnValue;
    }


    /**
     * Removes a menu entry from its container, together with the parent menus
     * that become empty.
     *
     * @param menu
     *            the menu entry to remove from the menu structure.
     */
    public final void detachMenuFromContainer(MenuEntry menu)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: detachMenuFromContainer(" + menu + ")");
        }

        // A requester's entries always have a JMenu as container, because every path has at least
        // one element. Bar containers only come from created top-level menus.
        final JMenuItem item = menu.item;
        final Object container = menu.container;

        if (container instanceof JMenu) {
            JMenu jm = (JMenu) container;
            jm.remove(item);
            if (logger.isDebugEnabled()) {
                logger.debug("Removed menu item " + describeItem(item) + " from submenu "
                    + describeItem((JMenu) container));
            }
            // check if we should remove upper menus
            JMenu parent = null;
            // This is the menu that encloses jm, or the bar when jm is top level.
            Component c = findRootContainer(jm);
            // Walks upward and removes each menu left empty from its own parent. It stops at the
            // first menu that still has children, or at the bar. Menus shared with other
            // requesters' items survive because they are not empty.
            while ((c instanceof JMenu) && (jm.getMenuComponentCount() == 0)) {
                parent = jm;
                jm = (JMenu) c;
                c = findRootContainer(jm);
                jm.remove(parent);
                if (logger.isDebugEnabled()) {
                    logger.debug("Removed submenu " + describeItem(parent)
                        + " from its parent " + describeItem(jm));
                }
            }

            // the super parent is the menu bar, remove from it
            if ((c instanceof JMenuBar) && (jm.getMenuComponentCount() == 0)) {
                // An empty top-level menu is taken off the bar and out of menuEntries. The bar is
                // then rebuilt, so the order of the list and the bar stay the same.
                parent = jm;
                ((JMenuBar) c).remove(parent);
                // remove super parent now
                MenuEntry me = null;
                // we find main menu entry
                for (final Iterator<MenuEntry> intI = menuEntries.iterator(); (intI.hasNext()) && (null == me);) {
                    final MenuEntry entry = intI.next();
                    if (entry.item == parent) {
                        me = entry;
                    }
                }

                // A top-level menu that reached the bar without being tracked in menuEntries ends
                // in this exception.
                if (null == me) {
                    throw new IllegalStateException("Could not locate the main item to delete!");
                }

                menuEntries.remove(me);
                if (logger.isDebugEnabled()) {
                    logger.debug("Removed submenu " + describeItem(me.item) + " from main menu bar.");
                }
                regenerate();
            }

        }
        else {
            ((JMenuBar) container).remove(item);
            // Remove found menu item.
            menuEntries.remove(menu);
            if (logger.isDebugEnabled()) {
                logger.debug("Removed submenu " + describeItem(item) + " from main menu bar.");
            }
            // The bar is rebuilt from menuEntries after every removal of a top-level menu.
            regenerate();
        }

        removeMouseListeners(item);

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: detachMenuFromContainer(" + menu + ")");
        }
    }

    /**
     * @return true if menu is enabled
     */
    public synchronized boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Change the status of the site.
     *
     * @param active
     *            true if menu should be enabled, false otherwise
     */
    public synchronized void setEnabled(final boolean active)
    {
        // Swing components are updated on the event dispatch thread. Calls made from other threads
        // are queued there.
        if (null != menuBar) {
            // move logic to event dispatch thread
            if (SwingUtilities.isEventDispatchThread()) {
                updateMenuState(active);
            }
            else {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run()
                    {
                        updateMenuState(active);

                    }
                });
            }
        }
        // The flag is stored right away. A queued update uses the value captured in active, not
        // this field.
        this.enabled = active;
    }

    /**
     * {@inheritDoc}
     */
    public void removeMenus(Object requester)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: removeMenus(" + requester + ")");
        }

        // The requester's list is taken out of the map first. A second call, or a requester that
        // never added anything, then does nothing.
        List<MenuEntry> menuEntries = menusByRequester.remove(requester);
        if (menuEntries != null) {
            for (final Iterator<MenuEntry> menuEntriesI = menuEntries.iterator(); menuEntriesI.hasNext();) {
                final MenuEntry menuEntry = menuEntriesI.next();
                // Each entry is a leaf item. Its emptied parent menus go with it.
                detachMenuFromContainer(menuEntry);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: removeMenus(" + requester + ")");
        }
    }

    /**
     * Adds a menu mouse listener to be used when creating mnus.
     *
     *
     * @param listener
     *            the menu listener.
     */
    public void addMenuMouseListener(MouseListener listener)
    {
        // Listeners apply only to entries attached after this call. Items that are already
        // attached are not updated.
        this.mouseListeners.add(listener);
    }

    /**
     * Updates the site enabled/disables state.
     *
     * @param active
     *            true if menu should be enabled, false otherwise
     */
    private void updateMenuState(final boolean active)
    {
        // The wait cursor marks the disabled state on the bar and on every menu it changes.
        final Cursor cursor = active ? Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : Cursor
            .getPredefinedCursor(Cursor.WAIT_CURSOR);

        menuBar.setCursor(cursor);

        // the last menu is not disabled
        if (!active) {
            // The bound stops one short, so the last menu always stays usable while disabled. With
            // 4 menus, indices 0 to 2 are disabled and 3 is not. Enabling covers all of them.
            for (int i = 0; i < menuBar.getMenuCount() - 1; ++i) {
                final JMenu menu = menuBar.getMenu(i);
                // getMenu gives null for a bar child that is not a JMenu, so those children are
                // skipped.
                if (null != menu) {
                    menu.setEnabled(active);
                    menu.setCursor(cursor);
                }
            }
        }
        else {
            for (int i = 0; i < menuBar.getMenuCount(); ++i) {
                final JMenu menu = menuBar.getMenu(i);
                if (null != menu) {
                    menu.setEnabled(active);
                    menu.setCursor(cursor);
                }
            }
        }

    }

    /**
     * Helper method for getting a description of a menu item.
     *
     * @param item
     *            the menu item to describe.
     * @return the description of the menu item.
     */
    private static String describeItem(JMenuItem item)
    {
        return "[name:" + item.getName() + ", " + "text:" + item.getText() + "]";
    }

    /**
     * Helper method for getting a description of a container.
     *
     * @param container
     *            the menu container.
     * @return the description of the menu bar or menu.
     */
    private static String describeContainer(Object container)
    {
        String returnValue;
        if (container instanceof JMenu) {
            returnValue = describeItem((JMenuItem) container);
        }
        else if (container instanceof JMenuBar) {
            returnValue = "[main menu bar]";
        }
        else {
            // Only JMenu and JMenuBar are described. In this class, entries and paths never use
            // any other container type.
            throw new IllegalArgumentException("Container must be an instace of JMenuBar or JMenu");
        }

        return returnValue;
    }

    /**
     * Helper method for getting a description of an action.
     *
     * @param action
     *            the action for which we need a description.
     * @return the description of the action.
     */
    private static String describeAction(Action action)
    {
        // action must be non-null. addMenuItem calls this in its debug log before its own null
        // check.
        return "[name:" + action.getValue(Action.NAME) + ", " + "short description:"
            + action.getValue(Action.SHORT_DESCRIPTION) + "]";
    }

    /**
     * Helper method for describing a path.
     *
     * @param menuPath
     *            the path to render as string.
     * @return the string rendering of the path.
     */
    private static String describePath(String[] menuPath)
    {
        final StringBuffer returnValue = new StringBuffer("[");
        if (null != menuPath) {
            for (int i = 0; i < menuPath.length; ++i) {
                if (i > 0) {
                    returnValue.append(", ");
                }
                returnValue.append(menuPath[i]);
            }
        }
        returnValue.append("]");
        return returnValue.toString();
    }

    /**
     * Walks up from the menu's popup to the first enclosing menu or the menu bar.
     */
    private Component findRootContainer(JMenu jm)
    {
        // The walk goes from the popup to its invoker, which is jm itself. Next comes jm's parent:
        // either the popup of an enclosing menu, whose invoker is that menu, or the bar. The walk
        // stops at the first JMenu other than jm, or at a JMenuBar.
        Component parent = jm.getPopupMenu();
        boolean done = true;
        while (done) {
            if (parent instanceof JPopupMenu) {
                JPopupMenu pm = (JPopupMenu) parent;
                parent = pm.getInvoker();
            }
            else if (parent instanceof JMenu) {
                JMenu m = (JMenu) parent;
                if (m == jm) {
                    parent = m.getParent();
                }
                else {
                    done = false;
                }
            }
            else if (parent instanceof JMenuBar) {
                done = false;
            }
        }
        return parent;
    }

    /**
     * Obtains the modifiable collection of menus for the component.
     * @param requester the requester to use as a key.
     * @return the collection of menu items for the requester.
     * @throws IllegalArgumentException if the requester or the collection of
     * requesters is <tt>null</tt>.
     */
    private List<MenuEntry> getRequesterItems(Object requester)
    {
        if (null == requester) {
            throw new IllegalArgumentException("requester cannot be null");
        }

        // The map is created with the field, so this only matters if the field is cleared
        // elsewhere.
        if (null == menusByRequester) {
            throw new IllegalArgumentException("no requesters");
        }

        // A requester's list is created on first use and keeps its entries in the order they were
        // added.
        List<MenuEntry> requesterItems = menusByRequester.get(requester);
        if (requesterItems == null) {
            requesterItems = new ArrayList<MenuEntry>();
            menusByRequester.put(requester, requesterItems);
        }
        return requesterItems;
    }

    /**
     * Traverses the menu path and analyzes the position of the last element.
     * Intermediate submenus will be automatically added.
     *
     * @param container
     *            the container to which the parent menu item will be added.
     * @param item
     *            the menu item to add to the menu.
     * @param menuPath
     *            the path that should be traversed / created.
     */
    private void addMenuOnPath(Container container,
                                JMenuItem item,
                                String[] menuPath,
                                List<MenuEntry> menusToAdd)
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: addMenuOnPath(" + describeContainer(container) + ", " + describeItem(item) + ", "
                + describePath(menuPath) + ", " + "...)");
        }
        // Recursion consumes one path element per level. An empty path means the container reached
        // is where the item itself goes.
        if (menuPath.length > 0) {
            String fragment = menuPath[0];
            JMenu parent = null;
            String[] newMenuPath = null;

            // Found menu bar.
            if (container instanceof JMenuBar) {
				// This reads the menuBar field, which is the same bar the public add methods pass
				// in as container.
				final int menuCount = menuBar.getMenuCount();
                // Names are matched across all menus before any text is. A menu whose name equals
                // the fragment wins over an earlier menu whose visible text equals it.
                for (int i = 0; i < menuCount && null == parent; ++i) {
                    final JMenu menu = menuBar.getMenu(i);
                    if ((null != menu) && fragment.equals(menu.getName())) {
                        parent = menu;
                        logger.debug("Match for submenu name.");
                    }
                }
				// do it again
                for (int i = 0; i < menuCount && null == parent; ++i) {
                    final JMenu menu = menuBar.getMenu(i);
                    if ((null != menu) && fragment.equals(menu.getText())) {
                        parent = menu;
                        logger.debug("Match for submenu text.");
                    }
                }

				// we will remove the parent element
                newMenuPath = new String[menuPath.length - 1];
                System.arraycopy(menuPath, 1, newMenuPath, 0, menuPath.length - 1);

                // create if not found
                if (null == parent) {
                    // The new menu is only recorded here. The caller attaches it after its
                    // contents are in place.
                    parent = createMenu(fragment);
                    menusToAdd.add(new MenuEntry(parent, container));
                }
            }
            else {
                final JMenu menu = (JMenu) container;
				final int menuCount = menu.getMenuComponentCount();
                for (int i = 0; i < menuCount && null == parent; ++i) {
                    // Only submenus are matched. A plain item whose text equals the fragment is
                    // ignored, and a new submenu is created.
                    final Component comp = menu.getMenuComponent(i);
                    if ((comp instanceof JMenu) && fragment.equals(((JMenu) comp).getName())) {
                        parent = (JMenu) comp;
                        logger.debug("Match for submenu name.");
                    }
                }
				// do it again, first for name, then for tex
                for (int i = 0; i < menuCount && null == parent; ++i) {
                    final Component comp = menu.getMenuComponent(i);
                    if ((comp instanceof JMenu) && fragment.equals(((JMenu) comp).getText())) {
                        parent = (JMenu) comp;
                        logger.debug("Match for submenu text.");
                    }
                }

				// we will remove the parent element from path
                newMenuPath = new String[menuPath.length - 1];
                System.arraycopy(menuPath, 1, newMenuPath, 0, menuPath.length - 1);

                if (null == parent) {
                    parent = createMenu(fragment);
                    logger.debug("No match so create new submenu for current submenu. Name of created submenu:" + fragment);
                    menusToAdd.add(new MenuEntry(parent, container));
                }
            }

			// now continue looping
            addMenuOnPath(parent, item, newMenuPath, menusToAdd);
        }
        else {
            logger.debug("Create last item as we have reached the last element on menu path.");
            // The leaf entry is always added last, after every created menu.
            menusToAdd.add(new MenuEntry(item, container));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Ending: addMenuOnPath(" + describeContainer(container) + ", " + describeItem(item) + ", "
                + describePath(menuPath) + ", " + "...)");
        }
    }

    /**
     * Rebuilds the menu bar from the main menu entries.
     */
    private JMenuBar regenerate()
    {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting: regenerate()");
        }

        // A fresh bar is built instead of reordering the old one, and the frame is pointed at it.
        this.menuBar = createMenuBar();

        JMenuItem entry;
        // Top-level menus go in exactly the order of menuEntries.
        for (final ListIterator<MenuEntry> i = menuEntries.listIterator(0); i.hasNext();) {
            entry = i.next().item;
            menuBar.add(entry);
        }
        frame.setJMenuBar(menuBar);
        // Only a frame that is already visible is shown again. A hidden frame stays hidden.
        if (frame.isVisible()) {
            frame.setVisible(true);
        }

        // since we recreated menu bar, we have to recompute enabled state
        updateMenuState(isEnabled());
        if (logger.isDebugEnabled()) {
            logger.debug("Ending: regenerate() = " + menuBar);
        }
        return menuBar;
    }

    private JMenuBar createMenuBar()
    {
        return DialogUtils.newMenuBar();
    }


    /**
     * @param menuItem
     *            the item to which the mouse listeners should be added.
     */
    private void addMouseListeners(JMenuItem menuItem)
    {
        // The same listener instances go on every item, so any per-item state lives in the
        // listener.
        for (final Iterator<MouseListener> i = mouseListeners.iterator(); i.hasNext();) {
            final MouseListener ml = i.next();
            menuItem.addMouseListener(ml);
        }
    }

    /**
     *
     * @param menuItem
     *            the item from which the mouse listener should be removed.
     */
    private void removeMouseListeners(JMenuItem menuItem)
    {
        for (Iterator<MouseListener> i = mouseListeners.iterator(); i.hasNext();) {
            final MouseListener ml = i.next();
            menuItem.removeMouseListener(ml);
        }
    }

    /**
     * Helper class used for bookkeeping of menu items.
     */
    private final class MenuEntry
        implements Serializable
    {

        /**
         * Menu item.
         */
        private final JMenuItem item;

        /**
         * Container for the menu item.
         */
        private Object container;

        /**
         *
         * @param item
         *            the menu item.
         * @param container
         *            the container of the item, instane of either JMenuBar or
         *            JMenu
         */
        public MenuEntry(JMenuItem item,
                         Object container)
        {
            if (logger.isDebugEnabled()) {
                logger.debug("Starting: Item(" + describeItem(item) + ", ...)");
            }
            // A container that is neither JMenu nor JMenuBar is refused with an
            // IllegalStateException.
            if (container instanceof JMenu) {
                /* ok */}
            else if (container instanceof JMenuBar) {
                /* ok */}
            else {
                throw new IllegalStateException();
            }

            this.item = item;
            this.container = container;

            if (logger.isDebugEnabled()) {
                logger.debug("Ending: Item(" + describeItem(item) + ", ...)");
            }
        }

        /**
         * Not very fancy representation.
         *
         * @return the class as string.
         */
        public String toString()
        {
            final StringBuffer returnValue = new StringBuffer("[ menu item: ");
            returnValue.append(describeItem(item));
            returnValue.append("; container: ");
            returnValue.append(describeContainer(container));
            returnValue.append("]");
            return returnValue.toString();
        }
    }

    /**
     * A non-locale specific definition provider.
     */
    private class DefaultMenuDataProvider
        implements MenuDataProvider
    {

        /**
         * {@inheritDoc}
         */
        public MenuLabel getMenuLabel(String definitionName)
        {
            // With no lookup, the definition name is used as the label and there is no mnemonic.
            return new MenuLabel(definitionName, null);
        }
    }

    /**
     * The default menu constraints.
     */
    private class DefaultMenuConstraints
        implements MenuConstraints
    {

        /**
         * {@inheritDoc}
         */
        public int getMenuItemInsertIndex(JMenu target, JMenuItem item)
        {
            // Appends at the end of the submenu.
            return target.getMenuComponentCount();
        }

        /**
         * {@inheritDoc}
         */
        public int getMenuBarInsertIndex(JMenuBar target, JMenuItem item)
        {
            // Appends at the end of the bar. When menuEntries is kept in step with the bar, this
            // matches the entry count, which takes the fast path for non-empty bars.
            return target.getMenuCount();
        }

        /**
         * {@inheritDoc}
         */
        public String toString()
        {
            return "default menu constraints";
        }
    }

}
