/*
 * Keeps one preference's value as a string and edits it through a Swing control chosen by the
 * definition's kind. createComponent builds the control and fills it from the value. show writes a
 * value string into the control, and read turns the control's state back into one: "1"/"0" for a
 * check box, a decimal RGB number for a colour, Base64 text for a password, a font encoding for a
 * font. commit takes the control's string, checks it against the definition's pattern and writes
 * the value to the settings store under the definition's name. Until createComponent runs there is
 * no control, and the value alone is changed and stored.
 */
package com.teldarex.agilerss.ui.pref;

import com.teldarex.BootContext;
import com.teldarex.agilerss.ui.Navigator;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.agilerss.ui.support.DynamicChoiceSource;
import com.teldarex.agilerss.ui.support.ValueDecoder;
import com.teldarex.core.FontProps;
import com.teldarex.core.swing.PanelContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The value of one preference and the control that edits it. The value is
 * the committed one: {@link #commit()} takes the control's value and stores
 * it in the settings under the preference's name.
 */
public class PreferenceItem {
    private static final Logger logger = Logger.getLogger(PreferenceItem.class);

    private final PreferenceDefinition definition;
    private final boolean accessible;
    private final SettingsStore store;
    /**
     * The value last committed or set; it starts as the definition's default.
     */
    private String value;
    /**
     * Stays null until createComponent runs; each method that touches it checks for that first.
     */
    private JComponent control;
    /**
     * Only filled by options() for choice and dynamic kinds; show uses it to find the item that
     * matches a value.
     */
    private Option[] options;

    /**
     * @param accessible
     *            whether the licence lets the user change the value
     */
    public PreferenceItem(PreferenceDefinition definition, boolean accessible, BootContext app) {
        this.definition = definition;
        this.accessible = accessible;
        this.store = app.getSettingsStore();
        this.value = definition.getDefault();
    }

    public PreferenceDefinition getDefinition() {
        return definition;
    }

    public String getLabel() {
        return definition.getLabel();
    }

    /** The kind of the control; a check box ({@code 2}) holds its own label */
    public int getControlType() {
        return definition.getKind();
    }

    public String getValue() {
        return value;
    }

    /** Sets the value and shows it in the control, without storing it */
    public void setValue(String value) {
        this.value = value;
        if (null != control) {
            show(value);
        }
    }

    public void setChecked(boolean checked) {
        setValue(checked ? "1" : "0");
    }

    /**
     * Takes the control's value, unless it doesn't match the definition's
     * pattern, and stores the value.
     */
    public void commit() {
        // Without a control the current value is stored unchanged.
        if (null != control) {
            String edited = read();
            String regExp = definition.getRegExp();
            // On a mismatch the control goes back to the old value, and that old value is what
            // gets stored; e.g. pattern "\d+", edited "12a", old "30": a warning is logged and
            // "30" is stored.
            if (null != regExp && !edited.matches(regExp)) {
                logger.warn("Value [" + edited + "] of " + definition.getKey() + " does not match " + regExp);
                show(value);
            } else {
                value = edited;
            }
        }
        // Runs on every path, so a commit always writes a value, even when the edit was rejected.
        store.setSetting(definition.getName(), value);
    }

    /** Shows the default in the control; commit stores it */
    public void reset() {
        // With a control only the control shows the default; the value changes when commit reads
        // the control back.
        if (null != control) {
            show(definition.getDefault());
        } else {
            value = definition.getDefault();
        }
    }

    /** Sets the value back to the default and stores it */
    public void resetToDefault() {
        // With a control, commit reads back what show just set; for a password that means decoding
        // and then encoding again.
        setValue(definition.getDefault());
        commit();
    }

    /** Builds the control of the value, disabled if not accessible */
    public Component createComponent(Navigator navigator, PanelContext context) {
        switch (getControlType()) {
        case PreferenceDefinition.BOOLEAN:
            control = new JCheckBox(getLabel());
            break;
        case PreferenceDefinition.CHOICE:
        case PreferenceDefinition.DYNAMIC:
            control = new JComboBox<Option>(options());
            break;
        case PreferenceDefinition.ENCODED:
            control = new JPasswordField(20);
            break;
        case PreferenceDefinition.COLOR:
            // The chosen colour is kept only as the button's background, which read turns into the
            // stored RGB number.
            final JButton button = new JButton(" ");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color chosen = JColorChooser.showDialog(button, getLabel(), button.getBackground());
                    if (null != chosen) {
                        button.setBackground(chosen);
                    }
                }
            });
            control = button;
            break;
        case PreferenceDefinition.FONT:
            control = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getAvailableFontFamilyNames());
            break;
        default:
            control = new JTextField(20);
            // The definition's example is shown as the text field's tool tip.
            control.setToolTipText(definition.getExample());
        }
        // The control is filled before it is enabled or disabled, so a locked preference still
        // shows its value.
        show(value);
        control.setEnabled(accessible);
        return control;
    }

    private Option[] options() {
        String[] values = definition.getValues();
        String[] labels = definition.getChoices();
        Boolean[] enabled = definition.getEnabled();
        int count = 0;
        // Enabled values are packed at the front; e.g. values a, b, c with flags true, false, true
        // give options a and c, with count 2.
        options = new Option[values.length];
        for (int i = 0; i < values.length; i++) {
            // With no flags array every value is offered.
            if (null == enabled || enabled[i]) {
                // Labels come from the definition's choices, or else from the source registered
                // for the feature, which throws IllegalArgumentException if there is none.
                String label = null != labels ? labels[i]
                        : DynamicChoiceSource.forFeature(definition.getFeature()).getDisplayName(values[i]);
                options[count++] = new Option(values[i], label);
            }
        }
        // Trims the array to the options actually kept, so no null items reach the combo box.
        options = java.util.Arrays.copyOf(options, count);
        return options;
    }

    private void show(String shown) {
        switch (getControlType()) {
        // A check box is ticked only for exactly "1"; any other string clears it.
        case PreferenceDefinition.BOOLEAN:
            ((JCheckBox) control).setSelected("1".equals(shown));
            break;
        case PreferenceDefinition.CHOICE:
        case PreferenceDefinition.DYNAMIC:
            // If no option has the value, the selection is left as it was.
            for (Option option : options) {
                if (option.value.equals(shown)) {
                    ((JComboBox<?>) control).setSelectedItem(option);
                }
            }
            break;
        // An empty stored string shows an empty field and is not decoded.
        case PreferenceDefinition.ENCODED:
            ((JPasswordField) control).setText(shown.length() > 0 ? ValueDecoder.decode(shown) : "");
            break;
        case PreferenceDefinition.COLOR:
            // The value is the decimal form of getRGB, which is negative for opaque colours; e.g.
            // red is "-65536".
            control.setBackground(new Color(Integer.parseInt(shown)));
            break;
        // Only the font's family is selected; the style and size stay in the value.
        case PreferenceDefinition.FONT:
            ((JComboBox<?>) control).setSelectedItem(new FontProps(shown).toFont().getFamily());
            break;
        default:
            ((JTextField) control).setText(shown);
        }
    }

    private String read() {
        switch (getControlType()) {
        case PreferenceDefinition.BOOLEAN:
            return ((JCheckBox) control).isSelected() ? "1" : "0";
        case PreferenceDefinition.CHOICE:
        case PreferenceDefinition.DYNAMIC:
            Option selected = (Option) ((JComboBox<?>) control).getSelectedItem();
            // With nothing selected the current value is kept.
            return null == selected ? value : selected.value;
        case PreferenceDefinition.ENCODED:
            // The typed characters are stored Base64 encoded, the inverse of what show decodes.
            return ValueDecoder.encode(new String(((JPasswordField) control).getPassword()));
        case PreferenceDefinition.COLOR:
            return String.valueOf(control.getBackground().getRGB());
        case PreferenceDefinition.FONT:
            // Style and size come from the current value and the family from the combo box, so
            // editing changes only the family.
            Font font = new FontProps(value).toFont();
            return FontProps.encode(new Font((String) ((JComboBox<?>) control).getSelectedItem(), font.getStyle(),
                    font.getSize()));
        default:
            // Surrounding blanks are trimmed before matching against the pattern and storing.
            return ((JTextField) control).getText().trim();
        }
    }

    /** A value to choose, shown by its label */
    private static class Option {
        private final String value;
        private final String label;

        Option(String value, String label) {
            this.value = value;
            this.label = label;
        }

        /**
         * The combo box shows the label while the item still carries the stored value.
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
