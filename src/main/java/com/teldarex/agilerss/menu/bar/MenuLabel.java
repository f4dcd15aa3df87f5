/*
 * Holds a menu's display text and optional mnemonic; createMenu in DefaultMenuSite sets no
 * mnemonic when it is null.
 */
package com.teldarex.agilerss.menu.bar;

import com.teldarex.core.Preconditions;

public class MenuLabel {

	private final Character mnemonic;
	private final String text;

	public MenuLabel(String text, Character mnemonic) {
		super();
		Preconditions.requireNonNull(text, "text == null");
		this.text = text;
		this.mnemonic = mnemonic;
	}
	public Character getMnemonic() {
		return mnemonic;
	}
	public String getText() {
		return text;
	}

}
