package com.teldarex.agilerss.actions;

import javax.swing.Action;

/** Tells which action a popup was opened on. */
public interface ActionSource {

  /**
   * In ActionPopup, this is null until the first popup is shown.
   */
  Action getSelectedAction();
}
