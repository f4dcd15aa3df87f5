/*
 * Writes a folder tree as OPML 1.0 text with JDOM: buildOpml puts the folder title in the head and
 * fills the body through outlines, which calls itself for each subfolder. The output is
 * pretty-printed.
 */
package com.teldarex.feed;

import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes the OPML 1.0 text of a folder: an outline for each of its feeds and
 * one holding each of its folders.
 */
public class OpmlBuilder {

	public String buildOpml(Folder folder) {
		Element opml = new Element("opml").setAttribute("version", "1.0");
		opml.addContent(new Element("head").addContent(new Element("title").setText(folder.getTitle())));
		opml.addContent(outlines(folder, new Element("body")));
		return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(opml));
	}

	private static Element outlines(Folder folder, Element parent) {
		for (Item item : folder.getItems()) {
			// A folder becomes an outline that holds its children. A feed becomes an empty outline
			// with type rss and its xmlUrl. Items of other types are skipped.
			if (item instanceof Folder) {
				parent.addContent(outlines((Folder) item,
						new Element("outline").setAttribute("text", item.getTitle())));
			} else if (item instanceof Feed) {
				Feed feed = (Feed) item;
				parent.addContent(new Element("outline").setAttribute("text", feed.getName())
						.setAttribute("title", feed.getName()).setAttribute("type", "rss")
						.setAttribute("xmlUrl", feed.getUrl()));
			}
		}
		return parent;
	}
}
