/*
 * Keeps a toolbar of action buttons limited to a visible count, with the most recently used action
 * at the front. Additions and removals are posted to the Swing event thread through
 * DialogUtils.runOnEdt. There addActionInternal evicts the last button when the bar is full and
 * auto-removal is on, or moves an existing action with the same name to the front. One mouse
 * listener, created by setPopupHandler, is attached to each new button and forwards popup triggers
 * to a PopupHandler; buttons added before that call get no listener. The preference panel from
 * registerPrefs reads a stored item count and trims the toolbar to it.
 */
package com.teldarex.agilerss.toolbar;

import com.teldarex.BootContext;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ftp.Object.PreferenceException;
import com.teldarex.agilerss.ftp.Object.PreferencePanelBase;
import com.teldarex.agilerss.actions.ActionSourceAware;
import com.teldarex.agilerss.actions.ActionContainer;
import com.teldarex.agilerss.actions.PopupHandler;
import com.teldarex.agilerss.actions.ActionSource;
import com.teldarex.agilerss.actions.ActionRegistry;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.Preconditions;
import com.teldarex.core.ActionConfigurer;
import com.teldarex.core.Messages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.apache.log4j.Logger;

public class ToolBarController extends AbstractToolBar implements ActionContainer {
  private final Logger logger = Logger.getLogger(ToolBarController.class);
  private final Messages messages;
  private PopupMouseListener popupListener;
  private final boolean allowRemove;
  private ToolBarPrefs prefs;
  private int visibleCount = 3;
  private String resourceName;
  private BootContext application;
  private String prefsKey;

  /**
   * A maxVisibleCount of zero or less keeps the default of 3. resourceName must not be null; it
   * selects the message bundle used to configure the clear and remove actions.
   */
  public ToolBarController(BootContext application, String resourceName, String prefsKey, int maxVisibleCount, boolean allowRemove, int loc, boolean alwaysShowLabels) {
    super(loc, alwaysShowLabels);
    this.prefsKey = prefsKey;
    Preconditions.checkArgNotNull(resourceName, "resources == null");
    if (maxVisibleCount > 0) {
      visibleCount = maxVisibleCount;
    }

    messages = application.getMessages(resourceName);
    this.application = application;
    this.resourceName = resourceName;
    this.allowRemove = allowRemove;
  }

  @Override
  public void addAction(Object id, Action action) {
    addActionAt(id, action, -1);
  }

  @Override
  public void addActionAt(final Object id, final Action action, final int atIdx) {
    Preconditions.checkArgNotNull(id, "id == null");
    Preconditions.checkArgNotNull(action, "action == null");
    final String name = getActionName(action);
    DialogUtils.runOnEdt(new Runnable() {
      @Override
      public void run() {
        addActionInternal(id, action, name, atIdx);
      }
    });
  }

  /**
   * Throws if called a second time, so the listener shared by the buttons is never replaced. It
   * also registers the clear-all and remove-selected actions with the registry.
   */
  public void setPopupHandler(PopupHandler handler, ActionRegistry registry) {
    if (null != popupListener) {
      throw new IllegalStateException("A " + "PopupHandler object was already registered!");
    }
    registerActions(registry);
    popupListener = new PopupMouseListener(handler);
  }

  public void registerPrefs(ModuleView window) throws PreferenceException {
    prefs = new ToolBarPrefs(prefsKey, window);
  }

  @Override
  public void removeAction(final Object id) {
    DialogUtils.runOnEdt(new Runnable() {
      @Override
      public void run() {
        removeButtons(id);
      }
    });
  }

  protected void registerActions(ActionRegistry registry) {
    registry.register(new ClearAllAction());
    registry.register(new RemoveSelectedAction());
  }

  /**
   * Runs on the event thread and trims buttons from the end until the count fits: five buttons and
   * a new limit of 2 remove the last three. A limit of 0 removes every button, and later additions
   * are then ignored.
   */
  private void setVisibleCount(int maxNrItems) {
    visibleCount = maxNrItems;

    while (visibleCount < getButtonCount()) {
      removeButtons(getLastActionId());
    }
  }

  private void setItemCount(final int maxNrItems) {
    if (logger.isDebugEnabled()) {
      logger.debug("Start setItemCount(" + maxNrItems + ")");
    }

    DialogUtils.runOnEdt(new Runnable() {
      @Override
      public void run() {
        setVisibleCount(maxNrItems);
      }
    });
    if (logger.isDebugEnabled()) {
      logger.debug("End setItemCount(" + maxNrItems + ")");
    }
  }

  /**
   * With a limit of 3, a full bar and auto-removal on, the last button is evicted first. An insert
   * index of 3 is then past the 2 remaining buttons and becomes -1.
   */
  private void addActionInternal(Object id, Action action, String name, int atIdx) {
    if (!containsAction(name)) {
      if (hasVisibleCount()) {
        if (isFull() && isAutoRemove()) {
          removeButtons(getLastActionId());
          if (atIdx > getButtonCount()) {
            atIdx = -1;
          }
        }
        addButton(id, action, atIdx);
        refresh();
      }
    } else if (isRemovable(name)) {
      // an action with this name exists already: move it to the front
      removeButtons(removeByName(name));
      addButton(id, action, -1);
      refresh();
    }
  }

  private boolean hasVisibleCount() {
    return visibleCount > 0;
  }

  private String getActionName(Action action) {
    return (String) action.getValue(Action.NAME);
  }

  private boolean isFull() {
    return visibleCount <= getButtonCount();
  }

  /**
   * An existing action is moved only when removal is allowed and it is not already at index 0, so
   * re-adding the front action leaves the toolbar unchanged.
   */
  private boolean isRemovable(String name) {
    return allowRemove && isNotLast(name);
  }

  private boolean isNotLast(String name) {
    int idx = indexOf(name);
    boolean last = false;

    if (idx >= 0) {
      // the last used action is at the front
      last = idx == 0;
    }

    return !last;
  }

  private void addButton(Object id, Action action, int atIdx) {
    attachListener(createButton(id, action, atIdx));
  }

  private void attachListener(JButton button) {
    button.addMouseListener(popupListener);
  }

  /**
   * Each button loses the popup listener before it is removed, and the toolbar refreshes once
   * after the loop.
   */
  private void removeButtons(Object id) {
    JButton[] buttons = findButtons(id);

    for (int i = 0; i < buttons.length; i++) {
      detachListener(buttons[i]);
      remove(buttons[i]);
    }

    refresh();
  }

  private void clearActions() {
    Action[] actions = getActions();

    for (int i = 0; i < actions.length; i++) {
      removeButtons(removeByName(getActionName(actions[i])));
    }

    refresh();
  }

  private void detachListener(JButton button) {
    button.removeMouseListener(popupListener);
  }

  /**
   * Preference panel keyed by prefsKey. Both loading and applying read the stored item count and
   * resize the toolbar through setItemCount.
   */
  private class ToolBarPrefs extends PreferencePanelBase {
    public ToolBarPrefs(String key, ModuleView window) throws PreferenceException {
      super("xml/preferences", key, application, application.getMainFrame());
      setView(window);
    }

    @Override
    public boolean load() {
      // The count is applied only when the base load succeeds, yet load always reports true.
      if (super.load()) {
        setItemCount(readItemCount());
      }
      return true;
    }

    @Override
    public void apply() {
      super.apply();
      setItemCount(readItemCount());
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored value is not a whole number.
     */
    private int readItemCount() {
      return Integer.parseInt(getValue(localize("nrItems.key")));
    }
  }

  private class PopupMouseListener extends MouseAdapter {
    private final PopupHandler target;

    public PopupMouseListener(PopupHandler target) {
      this.target = target;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      handlePopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      handlePopup(e);
    }

    /**
     * Both press and release are checked because the platform decides which of them is the popup
     * trigger. Each button's action must be an AbstractToolBar.ToolBarAction for the cast to hold.
     */
    private void handlePopup(MouseEvent e) {
      if (DialogUtils.isPopupTrigger(e)) {
        Component c = e.getComponent();

        if (c instanceof JButton) {
          JButton b = (JButton) c;
          AbstractToolBar.ToolBarAction action = (AbstractToolBar.ToolBarAction) b.getAction();
          Action delegate = action.getDelegate();
          Object id = action.getId();
          target.showPopup(delegate, id, c, e.getX(), e.getY());
        }
      }
    }
  }

  private class ClearAllAction extends AbstractAction implements ActionSourceAware {
    private static final long serialVersionUID = 1L;

    public ClearAllAction() {
      super("Clear All Actions");
      ActionConfigurer.configure(this, messages, "toolBar.clearAll.action");
    }

    public void setActionSource(ActionSource actionSource) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      clearActions();
    }
  }

  private class RemoveSelectedAction extends AbstractAction implements ActionSourceAware {
    private ActionSource actionSource;

    public RemoveSelectedAction() {
      super("Remove Selected Action");
      ActionConfigurer.configure(this, messages, "toolBar.removeCurrent.action");
    }

    public void setActionSource(ActionSource actionSource) {
      this.actionSource = actionSource;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // setActionSource must have been called first; the selected action is removed by its name.
      Action a = actionSource.getSelectedAction();
      String name = (String) a.getValue(Action.NAME);
      removeByName(name);
      refresh();
    }
  }

}
