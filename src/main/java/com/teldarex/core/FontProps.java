/*
 * Holds a font's family, size and four style flags, converts them to and from a
 * semicolon-delimited string of six fields, and builds an AWT Font from them. The string form is
 * family;size;bold;italic;superscript;subscript with each flag as 1 or 0, for example
 * Serif;12;1;0;0;0. encode turns an existing Font into that same string.
 */
package com.teldarex.core;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/** Utility class for storing/serializing Font properties. */
public class FontProps {
	private static final Logger LOG = Logger.getLogger(FontProps.class);

	private String family;
	private boolean bold, italic, superscript, subscript;
	private int size;

	/** Create specification for font, given serialized specification. */
	public FontProps(String serializedProperties) {
		LOG.debug("FontProps:" + serializedProperties);
		// When the string does not split into exactly six fields, getField returns empty for all
		// of them, so the result is SansSerif, size 10 and all flags off.
		family = getField(serializedProperties, 0);
		try {
			// A non-numeric size, including the empty field, falls back to 10.
			size = Integer.valueOf(getField(serializedProperties, 1));
		} catch (NumberFormatException e) {
			size = 10;
		}
		bold = getField(serializedProperties, 2).equals("1");
		italic = getField(serializedProperties, 3).equals("1");
		superscript = getField(serializedProperties, 4).equals("1");
		subscript = getField(serializedProperties, 5).equals("1");

		if (family.equals(""))
			family = "SansSerif";
	}

	/** Create a default specification. */
	public FontProps() {
		LOG.debug("FontProps()");
		family = "SansSerif";
		bold = false;
		italic = false;
		superscript = false;
		subscript = false;
		size = 10;
	}

	/** Set all properties of the specification. */
	public void set(String family, boolean b, boolean i, boolean sup, boolean sub, int s) {
		this.family = family;
		bold = b;
		italic = i;
		superscript = sup;
		subscript = sub;
		size = s;
	}

	public Font toFont() {
		Map<TextAttribute, Object> fontAttrib = new HashMap<TextAttribute, Object>();

		fontAttrib.put(TextAttribute.FAMILY, family);
		fontAttrib.put(TextAttribute.SIZE, (float) size);
		if (bold) {
			fontAttrib.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		}
		if (italic)
			fontAttrib.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
		if (isSubscript()) {
			fontAttrib.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB);
		}
		// Checked after subscript, so when both flags are set the font ends up superscript.
		if (isSuperscript()) {
			fontAttrib.put(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER);
		}
		return new Font(fontAttrib);

	}

	/** Return the specified semicolon-delimited field */
	public String getField(String field, int number) {
		// Any field count other than six makes every field read as empty, whatever the index.
		String[] pieces = StringUtils.tokenize(field, ";");
		String result = "";
		if (pieces.length == 6)
			result = pieces[number];
		return result;
	}

	/** Return specification as semicolon-delimited String */
	public String serialize() {
		String result = family;
		result += ";";
		result += size;
		result += ";";
		result += (bold) ? "1" : "0";
		result += ";";
		result += (italic) ? "1" : "0";
		result += ";";
		result += (superscript) ? "1" : "0";
		result += ";";
		result += (subscript) ? "1" : "0";
		return result;
	}

	public boolean isSubscript() {
		return subscript;
	}

	public boolean isSuperscript() {
		return superscript;
	}

	/**
	 * Short label such as Serif | 12, without the style flags.
	 */
	public String describe() {
		StringBuilder result = new StringBuilder();
		result.append(family);
		result.append(" | ");
		result.append(size);
		return result.toString();
	}

	/**
	 * Reads the SUPERSCRIPT attribute directly because Font has no accessor for it; the size is
	 * the integer point size.
	 */
	public static String encode(Font font) {
		FontProps p = new FontProps();
		Map<TextAttribute, ?> fontAttrs = font.getAttributes();
		boolean subscript = TextAttribute.SUPERSCRIPT_SUB.equals(fontAttrs.get(TextAttribute.SUPERSCRIPT));
		boolean superscript = TextAttribute.SUPERSCRIPT_SUPER.equals(fontAttrs.get(TextAttribute.SUPERSCRIPT));
		p.set(font.getFamily(), font.isBold(), font.isItalic(), superscript, subscript, font.getSize());
		return p.serialize();
	}

}
