/*
 * Read-only accessors for an item's title, link, guid, dates, description and author.
 */
package com.teldarex.P.O0OO.feed;

import java.sql.Timestamp;

public interface FeedItem {
	String getTitle();
	String getLink();
	String getGuid();
	String getDate();
	String getDescription();
	Timestamp getTimestamp();
	String getAuthor();
}
