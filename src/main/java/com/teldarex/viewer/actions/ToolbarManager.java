package com.teldarex.viewer.actions;

import com.teldarex.viewer.commands.MenuAction;
import com.teldarex.viewer.FeedListener;
import com.teldarex.viewer.FeedEventSource;
import com.teldarex.viewer.MenuManager;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Toolbar manager.
 */
public
class ToolbarManager
  implements MenuManager
{
  /**
   * Menu bar.
   */
  private final ContextMenu menuBar;

  /**
   * Toolbar.
   */
  private final ContextMenu toolbar;

  /**
   * Popup menu.
   */
  private final ContextMenu popupMenu;

  /**
   * Listener for actions.
   */
  private ToolbarListener listener;

  /**
   * Default constructor.
   */
  public
  ToolbarManager()
  {
    super();
    this.menuBar = new ContextMenu();
    this.popupMenu = new ContextMenu();
    this.toolbar = new ContextMenu();
    // This is assigned only here, though the field is not final.
    this.listener = new ToolbarListener();
  }

  /**
   * Updates ui of menu bar items.
   */
  public
  void refreshMenuBar()
  {
    this.menuBar.refresh();
  }

  /**
   * Updates ui of toolbar items.
   */
  public
  void refreshToolbar()
  {
    this.toolbar.refresh();
  }

  /**
   * Updates ui of popup menu items.
   */
  public
  void refreshPopupMenu()
  {
    this.popupMenu.refresh();
  }

  /**
   * Registers menu bar item.
   * @param item action instance.
   */
  public
  void addMenuBarItem(final MenuAction item)
  {
    this.menuBar.addItem(item);
    // An item added to several bars appears in each one. The HashSet keeps it once by equals and
    // hashCode, so it is notified and bound once.
    this.listener.register(item);
  }

  /**
   * Registers toolbar item.
   * @param item action instance.
   */
  public
  void addToolbarItem(final MenuAction item)
  {
    this.toolbar.addItem(item);
    this.listener.register(item);
  }

  /**
   * Registers popup menu item.
   * @param item action instance.
   */
  public
  void addPopupMenuItem(final MenuAction item)
  {
    this.popupMenu.addItem(item);
    this.listener.register(item);
  }

  /**
   * Processes action methods.
   * @param handler action instance.
   */
  public
  void subscribeTo(final FeedEventSource handler)
  {
    // The same listener instance is added to every source passed in.
    handler.addListener(this.listener);
  }

  /**
   * Visits visitor.
   * @param v visitor instance.
   */
  public
  void install(final com.teldarex.viewer.MenuHost v)
  {
    v.setMenuBarMenu(this.menuBar.getPopupMenu());
    v.setPopupMenu(this.popupMenu.getPopupMenu());
    v.setToolbarMenu(this.toolbar.getPopupMenu());
    // Only items registered before this call get key bindings.
    this.listener.bindKeyStrokes(v);
  }

  /**
   * Listener implementation.
   */
  private
  class ToolbarListener
    implements FeedListener
  {
    /**
     * Set of listeners.
     */
    private final Collection<MenuAction> listeners;

    /**
     * Default ctor.
     */
    public ToolbarListener()
    {
      // HashSet iteration order is unspecified, so notification and binding order do not follow
      // registration order. Registering during a notify loop can throw
      // ConcurrentModificationException.
      this.listeners = new HashSet<>();
    }

    /**
     * Adds listener.
     * @param l listener.
     */
    public
    void register(final MenuAction l)
    {
      listeners.add(l);
    }

    /**
     * Notifies subscribers.
     * @param feed feed.
     */
    public
    void feedConfigured(final ConfigurableFeed feed)
    {
      for (final MenuAction l : listeners) {
        l.onFeedConfigured(feed);
      }
    }

    /**
     * Notifies subscribers.
     * @param folder folder.
     */
    public
    void statusChanged(final Item folder)
    {
      for (final MenuAction l : listeners) {
        l.onStatusChanged(folder);
      }
    }

    /**
     * Notifies subscribers.
     * @param f feed.
     */
    public
    void feedChanged(final Feed f)
    {
      for (final MenuAction l : listeners) {
        l.onFeedChanged(f);
      }
    }

    /**
     * Delegates actions.
     * @param o menu host instance.
     */
    public
    void bindKeyStrokes(final com.teldarex.viewer.MenuHost o)
    {
      for (final MenuAction l : listeners) {
        // Items without an accelerator are skipped. A non-KeyStroke value makes the cast throw
        // ClassCastException.
        final KeyStroke k = (KeyStroke) l.getValue(Action.ACCELERATOR_KEY);
        if (null != k) {
          o.registerKeyStroke(k, l);
        }
      }
    }

    /**
     * Notifies subscribers.
     */
    public
    void updated()
    {
      for (final MenuAction l : listeners) {
        l.onUpdate();
      }
    }
  }
}
