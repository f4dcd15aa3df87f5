package com.teldarex.P.O0OO.feed;

import java.sql.Timestamp;

/**
 * The details a feed gave of itself when it was fetched.
 */
public class FeedEntryData {
	/**
	 * Fields are kept as given and may be null. Feed checks only the favicon for null.
	 */
	private final String title;
	private final String link;
	private final String author;
	private final String description;
	private final String favicon;
	private final String content;
	private final Timestamp published;

	public FeedEntryData(String title, String link, String author, String description, String favicon,
			String content, Timestamp published) {
		this.title = title;
		this.link = link;
		this.author = author;
		this.description = description;
		this.favicon = favicon;
		this.content = content;
		this.published = published;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Feed.visit hands this link to the listener as the summary.
	 */
	public String getLink() {
		return link;
	}

	public String getAuthor() {
		return author;
	}

	public String getDescription() {
		return description;
	}

	/** The file the feed's icon is kept in, or null */
	public String getFavicon() {
		return favicon;
	}

	/** The feed's copyright */
	public String getContent() {
		return content;
	}

	/**
	 * Feed.describeInfo shows this as the feed's updated time.
	 */
	public Timestamp getPublished() {
		return published;
	}
}
