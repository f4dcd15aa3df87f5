/*
 * Turns stored criteria, each an attribute key and a text, into a filter that matches an article
 * only when every criterion's attribute matches, and that writes itself back in the key-tab-text
 * line form FilterCodec.decode reads.
 */
package com.teldarex.feed2.filter.impl;

import com.teldarex.feed2.filter.ArticleAttribute;
import com.teldarex.feed2.filter.ArticleList;
import com.teldarex.feed2.filter.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds filters from criteria on attributes.
 */
public class ArticleSearch<T> {

	/** A filter without criteria: it matches every article */
	public ArticleList<T> build(ArticleAttribute<T>[] attributes) {
		// The attributes are not consulted; with no criteria, matches returns true for every
		// article.
		return new Criteria<T>(new ArrayList<Object[]>());
	}

	/**
	 * A filter of the criteria, each {attribute key, text}.
	 * 
	 * @throws IllegalArgumentException
	 *             if a criterion names an unknown attribute
	 */
	public ArticleList<T> build(List<String[]> criteria, ArticleAttribute<T>[] attributes) {
		List<Object[]> resolved = new ArrayList<Object[]>();
		for (String[] criterion : criteria) {
			ArticleAttribute<T> found = null;
			// There is no break, so if two attributes share a key, the last one in the array wins.
			for (ArticleAttribute<T> attribute : attributes) {
				if (attribute.getKey().equals(criterion[0])) {
					found = attribute;
				}
			}
			if (null == found) {
				throw new IllegalArgumentException("Unknown attribute " + criterion[0]);
			}
			// For example {"title", "java"} becomes {the attribute keyed title, "java"}.
			resolved.add(new Object[] { found, criterion[1] });
		}
		return new Criteria<T>(resolved);
	}

	private static class Criteria<T> implements ArticleList<T> {
		private final List<Object[]> criteria;

		Criteria(List<Object[]> criteria) {
			this.criteria = criteria;
		}

		@SuppressWarnings("unchecked")
		public boolean matches(T article) {
			// Stops at the first failing criterion.
			for (Object[] criterion : criteria) {
				if (!((ArticleAttribute<T>) criterion[0]).matches(article, (String) criterion[1])) {
					return false;
				}
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		public void write(XmlWriter out) throws IOException {
			for (Object[] criterion : criteria) {
				// One line per criterion: title and java give title, a tab, java and a newline.
				out.writeText(((ArticleAttribute<T>) criterion[0]).getKey() + "\t" + criterion[1] + "\n");
			}
		}
	}
}
