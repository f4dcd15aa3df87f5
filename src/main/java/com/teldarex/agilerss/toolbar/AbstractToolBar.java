package com.teldarex.agilerss.toolbar;

import com.teldarex.core.swing.DialogUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * A toolbar of buttons for actions, each button under an id. The front is
 * the first button; a button's action is a {@link ToolBarAction} that runs
 * the action given.
 */
public abstract class AbstractToolBar extends JToolBar {
  private static final long serialVersionUID = 1L;
  private final boolean alwaysShowLabels;

  /**
   * @param loc
   *          the orientation of the bar
   * @param alwaysShowLabels
   *          whether the buttons of actions with icons show their names too
   */
  public AbstractToolBar(int loc, boolean alwaysShowLabels) {
    super(loc);
    this.alwaysShowLabels = alwaysShowLabels;
    // The bar is fixed, and its buttons cannot be dragged off into a window.
    setFloatable(false);
  }

  public int getButtonCount() {
    return getButtons().size();
  }

  /** The id of the button at the end, or null */
  public Object getLastActionId() {
    List<JButton> buttons = getButtons();
    return buttons.isEmpty() ? null : actionOf(buttons.get(buttons.size() - 1)).getId();
  }

  public boolean containsAction(String name) {
    return indexOf(name) >= 0;
  }

  /** Whether adding to a full bar removes the button at the end */
  public boolean isAutoRemove() {
    // This is always true here, and subclasses may override it.
    return true;
  }

  public void refresh() {
    DialogUtils.refresh(this);
  }

  /** The index of the button of the action with the name, or -1 */
  public int indexOf(String name) {
    List<JButton> buttons = getButtons();
    for (int i = 0; i < buttons.size(); i++) {
      // The match is on the wrapped action's NAME, not the button's text, and the first match
      // wins. The name must not be null.
      if (name.equals(actionOf(buttons.get(i)).getDelegate().getValue(Action.NAME))) {
        return i;
      }
    }
    return -1;
  }

  /** Adds a button for the action under the id at the index; a negative index is the front */
  public JButton createButton(Object id, Action action, int idx) {
    JButton button = new JButton(new ToolBarAction(id, action));
    // Buttons show only their icon unless labels are forced. An action without a small icon always
    // shows its name.
    button.setHideActionText(!alwaysShowLabels && null != action.getValue(Action.SMALL_ICON));
    // The index counts every component of the bar, not just buttons, and must not exceed the
    // component count.
    add(button, idx < 0 ? 0 : idx);
    return button;
  }

  /** The buttons under the id */
  public JButton[] findButtons(Object id) {
    List<JButton> found = new ArrayList<JButton>();
    for (JButton button : getButtons()) {
      // equals is called on each button's id, so every id on the bar must be non-null.
      if (actionOf(button).getId().equals(id)) {
        found.add(button);
      }
    }
    return found.toArray(new JButton[found.size()]);
  }

  /** The actions of the buttons, from the front */
  public Action[] getActions() {
    List<JButton> buttons = getButtons();
    Action[] actions = new Action[buttons.size()];
    for (int i = 0; i < actions.length; i++) {
      actions[i] = actionOf(buttons.get(i)).getDelegate();
    }
    return actions;
  }

  /** Removes the button of the action with the name and returns its id, or null */
  public Object removeByName(String name) {
    int idx = indexOf(name);
    if (idx < 0) {
      return null;
    }
    JButton button = getButtons().get(idx);
    remove(button);
    // Only the first button with the name is removed.
    return actionOf(button).getId();
  }

  /**
   * Only buttons whose action is a ToolBarAction count, and other components on the bar are
   * skipped.
   */
  private List<JButton> getButtons() {
    List<JButton> buttons = new ArrayList<JButton>();
    for (Component c : getComponents()) {
      if (c instanceof JButton && ((JButton) c).getAction() instanceof ToolBarAction) {
        buttons.add((JButton) c);
      }
    }
    return buttons;
  }

  private static ToolBarAction actionOf(JButton button) {
    return (ToolBarAction) button.getAction();
  }

  /** Runs the action it was made for, enabled when that is */
  public static class ToolBarAction extends AbstractAction implements PropertyChangeListener {
    private static final long serialVersionUID = 1L;
    private final Object id;
    private final Action delegate;

    public ToolBarAction(Object id, Action delegate) {
      // Name, icon and tooltip are copied once, so later changes to them on the delegate do not
      // reach the button.
      super((String) delegate.getValue(Action.NAME), (Icon) delegate.getValue(Action.SMALL_ICON));
      this.id = id;
      this.delegate = delegate;
      putValue(Action.SHORT_DESCRIPTION, delegate.getValue(Action.SHORT_DESCRIPTION));
      setEnabled(delegate.isEnabled());
      delegate.addPropertyChangeListener(this);
    }

    public Object getId() {
      return id;
    }

    public Action getDelegate() {
      return delegate;
    }

    public void actionPerformed(ActionEvent e) {
      delegate.actionPerformed(e);
    }

    public void propertyChange(PropertyChangeEvent e) {
      // Only the enabled state follows the delegate.
      if ("enabled".equals(e.getPropertyName())) {
        setEnabled(delegate.isEnabled());
      }
    }
  }
}
