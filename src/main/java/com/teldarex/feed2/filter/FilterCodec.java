package com.teldarex.feed2.filter;

import com.teldarex.feed2.Article;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored form of a filter: a criterion a line, the attribute key, a tab
 * and the text.
 */
public class FilterCodec {

	/**
	 * @return the criteria of the stored filter, each {attribute key, text}
	 * @throws IOException
	 *             if the stored form is damaged
	 */
	public static List<String[]> decode(String stored) throws IOException {
		List<String[]> criteria = new ArrayList<String[]>();
		// Empty lines are skipped, so a trailing newline or an empty text is fine. A criterion
		// text holding a newline splits in two.
		for (String line : stored.split("\n")) {
			if (line.length() > 0) {
				int tab = line.indexOf('\t');
				// Rejects a missing tab (-1) and an empty key (0). Only the first tab splits:
				// "title\ta\tb" gives {"title", "a\tb"}.
				if (tab < 1) {
					throw new IOException("Damaged filter criterion: " + line);
				}
				criteria.add(new String[] { line.substring(0, tab), line.substring(tab + 1) });
			}
		}
		return criteria;
	}

	public static String encode(ArticleFilter<Article> filter) {
		XmlWriter out = new XmlWriter();
		try {
			filter.write(out);
		} catch (IOException e) {
			throw new IllegalStateException("Could not write the filter", e);
		}
		return out.toString();
	}
}
