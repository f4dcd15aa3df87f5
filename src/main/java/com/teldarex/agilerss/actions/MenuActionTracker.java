package com.teldarex.agilerss.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Hands the actions of the menu items the user runs to a container, under
 * their names: a mouse listener for every item of the menu site.
 */
public class MenuActionTracker extends MouseAdapter {
  private final ActionContainer container;

  public MenuActionTracker(ActionContainer container) {
    this.container = container;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // A JMenu only opens a submenu and runs no action, so it is excluded.
    if (e.getSource() instanceof JMenuItem && !(e.getSource() instanceof JMenu)) {
      JMenuItem item = (JMenuItem) e.getSource();
      Action action = item.getAction();
      // A release outside the item, on a disabled item, or as a popup trigger does not count as
      // running the action.
      if (null != action && item.isEnabled() && item.contains(e.getPoint()) && !e.isPopupTrigger()) {
        // The name is the id, so running the same action again adds it under the same id.
        container.addAction(action.getValue(Action.NAME), action);
      }
    }
  }
}
