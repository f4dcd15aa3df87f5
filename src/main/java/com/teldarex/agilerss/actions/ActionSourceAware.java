package com.teldarex.agilerss.actions;

/** An action that works on the action a popup was opened on. */
public interface ActionSourceAware {

  /**
   * ActionPopup calls this once, when the action is registered.
   */
  void setActionSource(ActionSource actionSource);
}
