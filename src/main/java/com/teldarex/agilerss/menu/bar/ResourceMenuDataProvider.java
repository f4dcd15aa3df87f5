package com.teldarex.agilerss.menu.bar;

import com.teldarex.core.ResourceLookup;

/**
 * Implementation of the menu definition provider that retrieves definitions
 * from the resource lookup.
 * 
 */
public class ResourceMenuDataProvider
    implements MenuDataProvider
{

	/** The resource lookup to be used to obtain information. */
	private ResourceLookup resources;
	/**
	 * @param resources
	 *            the lookup to be used.
	 */
	public ResourceMenuDataProvider(ResourceLookup resources)
	{
		this.resources = resources;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public MenuLabel getMenuLabel(String elementName)
	{
		// Keys are built from the lower-cased name. Example: "File" gives "menu.file.text" and
		// "menu.file.mnemonic". A null elementName fails here.
		final String keyBase = "menu." + elementName.toLowerCase();
		final String textKey = keyBase + ".text";
		final String mnemonicKey = keyBase + ".mnemonic";

		MenuLabel returnValue = null;
		final String text = lookupText(textKey);
		// With no text the result is null, and the caller falls back to the raw name. The mnemonic
		// is then not looked up.
		if (null != text) {
			final int menuChar = lookupMnemonic(mnemonicKey);			
			Character mnemonic = null;
			// Only positive values become a mnemonic. Zero or negative means none.
			if (0 < menuChar) {

				mnemonic = Character.valueOf((char) menuChar);
			}
			returnValue = new MenuLabel(text, mnemonic);
		}

		return returnValue;
	}

	/**
	 * Looks up a string.
	 *
	 * @param key
	 *            the key for the string to lookup.
	 * @return the value of the text or null if no value was found.
	 */
	private String lookupText(final String key)
	{
		return resources.getString(key);
	}

	/**
	 * @param key
	 *            the key for the mnemonic.
	 * @return the character to use for the mnemonic.
	 */
	private int lookupMnemonic(final String key)
	{
		return resources.getInt(key);
	}

}
