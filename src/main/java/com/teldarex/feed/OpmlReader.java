package com.teldarex.feed;

import com.teldarex.feed.filter.FeedFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the feeds of an OPML document: each outline with an
 * <tt>xmlUrl</tt>, its category the text of the outline around it.
 */
public class OpmlReader {

	/**
	 * @param matcher
	 *            picks the categories whose feeds are read, or null for all
	 * @return the feeds, each {title, address}
	 * @throws IOException
	 *             if the document can't be read or isn't OPML
	 */
	public static List<String[]> read(InputStream in, FeedFilter.Matcher matcher) throws IOException {
		try {
			SAXBuilder builder = new SAXBuilder(false);
			// the document is read alone: no external entity or DTD is fetched
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Feeds are looked for only under body, and a document without one is rejected.
			Element body = builder.build(in).getRootElement().getChild("body");
			if (null == body) {
				throw new IOException("Not an OPML document");
			}
			List<String[]> feeds = new ArrayList<String[]>();
			collect(body, "", matcher, feeds);
			return feeds;
		} catch (JDOMException e) {
			// Parse errors reach callers as IOException, keeping the cause.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Walks the outlines depth first. For example, body > News > {xmlUrl=u, text=A} yields {A, u}
	 * under category News.
	 */
	private static void collect(Element outline, String category, FeedFilter.Matcher matcher, List<String[]> feeds) {
		for (Object child : outline.getChildren("outline")) {
			Element element = (Element) child;
			String url = element.getAttributeValue("xmlUrl");
			if (null == url) {
				// An outline without xmlUrl is a category, and its text becomes the category of
				// the outlines directly inside it. That text may be null.
				collect(element, element.getAttributeValue("text"), matcher, feeds);
			} else if (null == matcher || matcher.matches(category)) {
				String title = element.getAttributeValue("title");
				// The title wins over the text. With neither, the name is null.
				feeds.add(new String[] { null == title ? element.getAttributeValue("text") : title, url });
			}
		}
	}
}
