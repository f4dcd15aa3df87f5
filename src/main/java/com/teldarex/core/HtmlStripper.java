/*
 * Removes HTML tags from text in three ways: literal removal of caller-given strings, regex
 * removal of caller-given tag names, and regex removal of a fixed list of common tag names.
 */
package com.teldarex.core;

import java.util.List;

/** Removes HTML tags from text. */
public class HtmlStripper {
	private List excludedTags;

	public HtmlStripper(List tagsToStrip) {
		excludedTags = tagsToStrip;
	}

	public HtmlStripper() {
		excludedTags = null;
	}
	
	private static final String[] TAGS = new String[] {
			"html", "br", "hr", "img", "p", "body", "meta",
			"head", "div", "span", "table", "tr", "td", "th"
	};

	public String removeTags(String src) {
		String result = src;
		if (null != excludedTags) {
			for (Object t : excludedTags) {
				result = result.replace((String) t, "");
			}
		}
		return result;
	}

	public String removeTagsRegex(String src) {
		String result = src;
		if (null != excludedTags) {
			for (Object t : excludedTags) {
				result = result.replaceAll(tagPattern((String) t), "");
			}
		}
		return result;
	}

	/** Return the regular expression for the specified tag. */
	private String tagPattern(String tag) {
		// For br the pattern is <[/ ]*(br|BR|br)[^>]*>, which matches <br>, </BR> and <br
		// class=x/>, attributes included.
		String result = "<[/ ]*(" + tag;
		result += "|";
		result += tag.toUpperCase();
		result += "|";
		result += tag.toLowerCase();
		result += ")[^>]*>";
		return result;
	}
	
	/**
	 * Uses only TAGS and ignores the list given to the constructor.
	 */
	public String stripHtmlTags(String src) {
		
		String result = src;
		for (int i = 0; i < TAGS.length;i++)	  {		
			result = result.replaceAll(tagPattern( TAGS[i]), "");
		}
		return result;
	}

}
