/*
 * Key names for ticker, enclosure-saving and plain-text options, stored through the inherited
 * FolderAttributes methods.
 */
package com.teldarex.feed2;

public interface FeedSettings extends FolderAttributes {

    String SHOW_IN_TICKER = "showInTicker";
    String SAVE_ENCLOSURES = "saveEnclosures";
    String SAVE_ENCLOSURES_DIR = "saveEnclosuresDir";
    String SHOW_ARTICLE_CONTENT_AS_PLAIN_TEXT = "showArticleContentAsPlainText";

}
