/*
 * Checks the resource-bundle layer. It reads texts and a mnemonic from the "menu" bundle, covers
 * the default and exception paths for an absent key and the exception for a base name with no
 * bundle, fills an Action from the keys under a prefix, and checks the error texts the name
 * validator takes from its bundle.
 */
package com.teldarex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.teldarex.core.validation.NameValidator;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

import org.junit.Test;

public class MessagesTest {

	@Test
	public void aPresentKeyIsFoundAndAMissingOneThrowsOrFallsBack() {
		Messages menu = BundleFactory.getBundle("menu");
		assertEquals("File", menu.getString("menu.file.text"));
		// getInt returns the mnemonic as a number, so it is compared with the char code of 'F'.
		assertEquals('F', menu.getInt("menu.file.mnemonic"));
		assertEquals("fallback", menu.getStringOrDefault("no.such.key", "fallback"));
		try {
			menu.getString("no.such.key");
			// fail() is reached only if getString returned instead of throwing for the absent key.
			fail();
		} catch (MissingResourceException expected) {
		}
	}

	@Test
	public void aMissingBundleThrowsWhereImagePacksCatchesIt() {
		try {
			MessageBundle.create("img_nothing", Locale.getDefault());
			fail();
		} catch (MissingResourceException expected) {
		}
	}

	@Test
	public void anActionIsLabelledFromItsKeysAndSkipsTheMissingOnes() {
		Action exit = new AbstractAction() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
			}
		};
		ActionConfigurer.configure(exit, BundleFactory.getBundle("menu"), "action.exit");
		assertEquals("Exit", exit.getValue(Action.NAME));
		assertEquals(KeyStroke.getKeyStroke("ctrl Q"), exit.getValue(Action.ACCELERATOR_KEY));
		// The prefix has no description key, and the null here shows that such a key is skipped:
		// the property is left unset, nothing throws and no empty text is stored.
		assertEquals(null, exit.getValue(Action.SHORT_DESCRIPTION));
	}

	@Test
	public void theNameValidatorReportsWithItsBundlesTexts() {
		NameValidator validator = new NameValidator();
		assertFalse(validator.isValid(""));
		assertEquals("Enter a name.", validator.getErrorMessage());
		// The trailing space is what triggers the second message, which quotes the name with the
		// space kept.
		assertFalse(validator.isValid("feeds "));
		assertEquals("The name \"feeds \" must not start or end with a space.", validator.getErrorMessage());
	}
}
