package com.teldarex.viewer.actions;

import com.teldarex.viewer.ActionHost;
import com.teldarex.viewer.commands.ViewerAction;
import com.teldarex.viewer.SelectionSource;
import com.teldarex.viewer.ActionContainer;
import com.teldarex.viewer.SelectionListener;
import com.teldarex.feed2.Article;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Bundle of actions.
 */
public
class ActionsBundle
  implements ActionContainer
{
  /**
   * Listeners for actions.
   */
  private final ActionListeners listeners;

  /**
   * Context menu component.
   */
  private final ContextMenu contextMenu;

  /**
   * Ctor.
   */
  public
  ActionsBundle()
  {
    // Both parts are built once, so every host passed to attach gets the same popup instance.
    this.listeners = new ActionListeners();
    this.contextMenu = new ContextMenu();
  }

  /**
   * Adds action instance.
   * @param a action instance.
   */
  public
  void add(final ViewerAction a)
  {
    // Each action is added both as a menu item and as a listener, so it is shown and also receives
    // selection events. Menu order follows call order.
    contextMenu.addItem(a);
    listeners.add(a);
  }

  /**
   * Adds a separator to the context menu.
   */
  public
  void add()
  {
    // A separator only changes the menu. The listener list is untouched.
    contextMenu.getPopupMenu().addSeparator();
  }

  /**
   * Updates gui.
   */
  public
  void updateUi()
  {
    contextMenu.refresh();
  }

  /**
   * Delegates on the behalf of the instance.
   * @param c visitor.
   */
  public
  void attach(final ActionHost c)
  {
    c.installPopupMenu(contextMenu.getPopupMenu());
    // Only actions added before this call get their key strokes bound. Actions added later appear
    // in the menu but get no binding.
    listeners.registerKeyStrokes(c);
  }

  /**
   * A visitor for this class.
   * @param g instance to handle.
   */
  public
  void listenTo(final SelectionSource g)
  {
    g.addSelectionListener(listeners);
  }

  /**
   * Listeners wrapper.
   */
  private static class ActionListeners
    implements SelectionListener
  {
    /**
     * List of actions.
     */
    private final List<ViewerAction> actions;

    /**
     * Listeners.
     */
    public ActionListeners()
    {
      // Copy-on-write lets add run while a dispatch loop is iterating. A loop sees the list as it
      // was when the loop started, so an action added mid-dispatch misses that event.
      this.actions = new CopyOnWriteArrayList<>();
    }

    /**
     * Adds action to be processed.
     * @param a action instance.
     */
    public
    void add(final ViewerAction a)
    {
      this.actions.add(a);
    }

    /**
     * Delegates on behalf of the list.
     * @param c visitor
     */
    public
    void registerKeyStrokes(final ActionHost c)
    {
      for (final ViewerAction a : actions) {
        // Actions without an accelerator are skipped. A non-KeyStroke value under this key makes
        // the cast throw ClassCastException.
        final KeyStroke k = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
        if (null != k) {
          c.bindKeyStroke(k, a);
        }
      }
    }

    /**
     * Notifies actions about selection state change.
     * @param sel flag whether some components.
     */
    public
    void selectionChanged(final boolean sel)
    {
      for (final ViewerAction a : actions) {
        a.onSelectionChanged(sel);
      }
    }

    /**
     * Notifies actions about value content changes.
     * @param value new selected item.
     */
    public
    void itemChanged(final Article value)
    {
      dispatch(value);
    }

    /**
     * Notifies actions about selection state change.
     * @param value selected item.
     * @param sel selection flag.
     */
    public
    void itemSelectionChanged(final Article value,
                              final boolean sel)
    {
      // The item is dropped here; actions only get the flag.
      selectionChanged(sel);
    }

    /**
     * Notifies actions without arguments.
     */
    public
    void contentChanged()
    {
      dispatchAll();
    }

    /**
     * Updates when proportions change.
     * @param values new selected items.
     * @param count number passed on to actions.
     */
    public
    void itemsChanged(final Iterable<Article> values,
                      final int count)
    {
      // Values and count are passed through as given, with no check that they agree.
      dispatchIndexed(values, count);
    }

    /**
     * dispatches call to actions.
     * @param value new selected item.
     */
    private
    void dispatch(final Article value)
    {
      for (final ViewerAction a : actions) {
        a.onItemChanged(value);
      }
    }

    /**
     * dispatches call to actions.
     * @param data collection.
     * @param size number passed on to actions.
     */
    private
    void dispatchIndexed(final Iterable<Article> data,
                          final int size)
    {
      for (final ViewerAction a : actions) {
        a.onItemsChanged(data, size);
      }
    }

    /**
     * dispatches call to actions.
     */
    private
    void dispatchAll()
    {
      for (final ViewerAction a : actions) {
        a.onContentChanged();
      }
    }
  }
}
