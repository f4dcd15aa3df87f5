package com.teldarex.viewer.actions;

import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.LookAndFeelListeners;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Object that represents context menu.
 */
class ContextMenu
{
  /**
   * Popup menu instance.
   */
  private final JPopupMenu popupMenu;

  /**
   * Popup menu instance.
   * @return {@link JPopupMenu}.
   */
  public
  JPopupMenu getPopupMenu()
  {
    return this.popupMenu;
  }

  /**
   * Default constructor.
   */
  public
  ContextMenu()
  {
    this.popupMenu = DialogUtils.createPopupMenu();
    // Registered once, right after creation, so every instance is covered.
    LookAndFeelListeners.registerComponent(popupMenu);
  }

  /**
   * Adds item to popup menu.
   * @param a action instance.
   */
  public
  void addItem(final Action a)
  {
    // Each call wraps the action in a new JMenuItem. Adding the same action twice gives two items
    // that share its state.
    final JMenuItem mi = new JMenuItem(a);
    this.popupMenu.add(mi);
  }

  /**
   * Updates ui for popup menu items.
   */
  public
  void refresh()
  {
    DialogUtils.updatePopupMenu(popupMenu);
  }
}
