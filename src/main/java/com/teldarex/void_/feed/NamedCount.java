package com.teldarex.void_.feed;

import com.teldarex.feed2.FeedDetails;

/**
 * The details of a fetch: a description of its outcome and its time.
 */
public class NamedCount implements FeedDetails {
	private String description;
	/**
	 * Zero until set; the description is null until set.
	 */
	private long timestamp;

	public String getDescription() {
		return description;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
