package com.teldarex.agilerss.actions;

import javax.swing.Action;

/** Takes the actions a popup offers. */
public interface ActionRegistry {

  /**
   * ActionPopup offers the actions in the order they were registered.
   */
  void register(Action action);
}
