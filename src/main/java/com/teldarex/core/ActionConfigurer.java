package com.teldarex.core;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Sets an action's text, mnemonic, accelerator and tool tip from the
 * messages kept under its key: <tt>key.text</tt>, <tt>key.mnemonic</tt>,
 * <tt>key.accelerator</tt> and <tt>key.tooltip</tt>.
 */
public class ActionConfigurer {

	public static void configure(Action action, Messages messages, String key) {
		action.putValue(Action.ACTION_COMMAND_KEY, key);
		// Without a text the key itself is shown, so a missing message stays visible.
		action.putValue(Action.NAME, messages.getStringOrDefault(key + ".text", key));
		String mnemonic = messages.getStringOrDefault(key + ".mnemonic", "");
		if (mnemonic.length() > 0) {
			// Only the first character counts, upper-cased to match the key codes of letters.
			// Example: "f" gives 'F', code 70.
			action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(mnemonic.charAt(0))));
		}
		String accelerator = messages.getStringOrDefault(key + ".accelerator", null);
		if (null != accelerator) {
			// The accelerator uses KeyStroke syntax, such as "control S"; text that can't be
			// parsed gives null.
			action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
		}
		String tooltip = messages.getStringOrDefault(key + ".tooltip", null);
		if (null != tooltip) {
			action.putValue(Action.SHORT_DESCRIPTION, tooltip);
		}
	}
}
