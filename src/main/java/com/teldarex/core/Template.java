/*
 * Parses a template once into an ordered list of literal and variable parts; render then walks
 * that list, appending literals as they are and each variable's value from the map. Variables are
 * written as $name$. Parsing fails with TemplateException on an empty $$, an unclosed $name or a
 * trailing $. Rendering fails with MissingVariableException when a variable has no non-null value.
 */
package com.teldarex.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Simple template implementation.
 * <p>
 * $variable$ variable must have a non-null value
 */
public class Template implements Renderable {

	private static class LiteralPart implements Part {
		private final String text;

		public LiteralPart(String text) {
			this.text = text;
		}

		@Override
		public void appendTo(StringBuilder outputBuilder, Map<String, String> variables) {
			outputBuilder.append(text);
		}

	}

	private static class VariablePart implements Part {
		private final String name;

		public VariablePart(String name) {
			this.name = name;
		}

		@Override
		public void appendTo(StringBuilder outputBuilder, Map<String, String> variables) {
			String value = variables.get(name);
			if (null == value) {
				throw new Renderable.MissingVariableException(name);
			}
			outputBuilder.append(value);
		}
	}

	private Collection<Part> parts = new ArrayList<>();

	public Template(String templateContent) {
		if (null == templateContent) {
			throw new IllegalArgumentException("template cannot be null!");
		}

		// Returning the $ delimiters as tokens lets the loop tell variable names from literals.
		// For Hi $who$! the tokens are Hi , $, who, $, ! giving a literal, the variable who, and a
		// literal.
		StringTokenizer st = new StringTokenizer(templateContent, "$", true);
		boolean skipNextToken = false;
		try {

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if ("$".equals(token)) {
					// Two $ in a row yield no name token between them.
					if (skipNextToken) {
						throw new TemplateException("No variable defined between 2 consecutive $ chars!");
					}

					skipNextToken = true;
				} else {
					if (skipNextToken) {
						addVariable(token);
						// Consumes the closing $. If the input ends after the name, nextToken
						// throws and the catch below reports the unexpected end.
						token = st.nextToken();
						if (!"$".equals(token)) {
							throw new TemplateException("Invalid token [" + token + "] ! Expecting $ !");
						}
						skipNextToken = false;
					} else {
						addLiteral(token);
					}
				}
			}
			// A lone $ as the last token leaves the flag set.
			if (skipNextToken) {
				throw new TemplateException("Unexpected end for the specified content!");
			}
		} catch (NoSuchElementException e) {
			throw new TemplateException("Unexpected end for the specified content!", e);
		}
	}

	private void addVariable(String name) {
		parts.add(new VariablePart(name));
	}

	/**
	 * 
	 * 
	 * @param text
	 *            literal string to add
	 */
	private void addLiteral(String text) {
		parts.add(new LiteralPart(text));
	}

	@Override
	public String render(Map<String, String> values) {
		StringBuilder sb = new StringBuilder();
		for (Part part : this.parts) {
			part.appendTo(sb, values);
		}
		return sb.toString();
	}

	private interface Part {

		void appendTo(StringBuilder outputBuilder, Map<String, String> variables);
	}

	public static class TemplateException extends RuntimeException {

		public TemplateException(String msg) {
			this(msg, null);
		}

		public TemplateException(String msg, Exception e) {
			super(msg, e);
		}
	}

}
