package com.teldarex.for_.cache;

import java.awt.FlowLayout;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A check box with three states (checked, unchecked, partly checked) and a
 * label, as a tree node shows it.
 */
public class NodeLabel extends JPanel {

  private static final long serialVersionUID = 1L;

  /** The state of a node's check box */
  public enum CheckState {
    CHECKED, UNCHECKED, PARTIAL
  }

  public static final CheckState CHECKED = CheckState.CHECKED;
  public static final CheckState UNCHECKED = CheckState.UNCHECKED;
  /** Some of the node's children are checked */
  public static final CheckState PARTIAL = CheckState.PARTIAL;

  private final JCheckBox checkBox = new JCheckBox();
  private final JLabel label = new JLabel();

  public NodeLabel() {
    // Left-aligned, with 2 pixels between box and label and no vertical gap.
    super(new FlowLayout(FlowLayout.LEFT, 2, 0));
    // Lets the tree's background show through the box.
    checkBox.setOpaque(false);
    add(checkBox);
    add(label);
  }

  /** Shows the label as selected in its tree */
  public void setSelected(final boolean selected) {
    // The colours come from the look and feel, so they follow its theme.
    label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
  }

  public void setText(final String text) {
    label.setText(text);
  }

  /** A partly checked box shows checked and pressed */
  public void setCheckState(final CheckState state) {
    ButtonModel model = checkBox.getModel();
    // Checked and partial both show selected; a null state shows checked.
    model.setSelected(!UNCHECKED.equals(state));
    // Armed and pressed together paint the pressed look that marks partial.
    model.setArmed(PARTIAL.equals(state));
    model.setPressed(PARTIAL.equals(state));
  }
}
