package com.teldarex.agilerss.actions;

import java.awt.Component;

import javax.swing.Action;

/** Shows the popup of an action's button. */
public interface PopupHandler {

  /**
   * Shows the popup at the point of the component, the action under the id
   * its selected action.
   */
  void showPopup(Action action, Object id, Component component, int x, int y);
}
