package com.teldarex.agilerss.actions;

import com.teldarex.core.swing.DialogUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * The popup of the buttons of actions: the registered actions, which work on
 * the action whose button the popup was opened on.
 */
public class ActionPopup implements PopupHandler, ActionRegistry, ActionSource {
  private final List<Action> actions = new ArrayList<Action>();
  /**
   * Null until the first popup is shown, then the action of the latest popup.
   */
  private Action selected;

  public void register(Action action) {
    actions.add(action);
    // Such actions act on whichever action the latest popup was opened on.
    if (action instanceof ActionSourceAware) {
      ((ActionSourceAware) action).setActionSource(this);
    }
  }

  public Action getSelectedAction() {
    return selected;
  }

  public void showPopup(Action action, Object id, Component component, int x, int y) {
    selected = action;
    // Built anew each time, in registration order. All popups share the same Action objects, so
    // their enabled state is shared.
    JPopupMenu popup = DialogUtils.createPopupMenu();
    for (Action registered : actions) {
      popup.add(registered);
    }
    popup.show(component, x, y);
  }
}
