package com.teldarex.agilerss.actions;

import javax.swing.Action;

/** Holds actions under ids, such as the toolbar of the recent actions. */
public interface ActionContainer {

  /** Adds the action under the id */
  void addAction(Object id, Action action);

  /** Adds the action under the id at the index; a negative index is the front */
  void addActionAt(Object id, Action action, int atIdx);

  /**
   * MenuActionTracker uses the action's name as the id, so remove by that name.
   */
  void removeAction(Object id);
}
