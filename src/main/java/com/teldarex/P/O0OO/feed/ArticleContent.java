package com.teldarex.P.O0OO.feed;

import java.sql.Timestamp;

/**
 * The stored text of an article.
 */
public class ArticleContent {
	private final String title;
	/**
	 * Kept as text because StoredArticle reads it back with Timestamp.valueOf, so it must keep the
	 * Timestamp.toString form or that call throws IllegalArgumentException.
	 */
	private final String date;
	private final Timestamp timestamp;

	/**
	 * @param date
	 *            the date the article was fetched, as
	 *            {@link Timestamp#toString()}
	 * @param timestamp
	 *            the date the article was published
	 */
	public ArticleContent(String title, String summary, String content, String category, String author,
			String date, Timestamp timestamp) {
		this.title = title;
		this.date = date;
		this.timestamp = timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}
}
