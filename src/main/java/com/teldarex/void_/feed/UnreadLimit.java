package com.teldarex.void_.feed;

import com.teldarex.listener.impl.ListHolder;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Limitable;

import java.sql.Timestamp;
import java.util.Comparator;

/**
 * This class is used to choose at most n items from listing.
 * Unless unreadOnly is set, only articles marked read are reported
 * as exceeding the limit; the counter itself counts every article passed in.
 */
public class UnreadLimit implements Limitable{

	private final int maxCount;
	private final boolean unreadOnly;
	private int counter = 0;
	private final Comparator<Article> comparator;

	public UnreadLimit(int noOfArticles, boolean unreadOnly) {
		this.maxCount = noOfArticles;
		this.unreadOnly = unreadOnly;
		// Unread-first ordering only matters when read articles alone may be cut.
		if(unreadOnly)
			this.comparator = new TimestampComparator();
		else this.comparator = new ReversedComparator();
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Resets the count, so each pass must take the comparator before calling exceeds.
	 */
	public Comparator<Article> takeComparator() {
		counter = 0;
		return comparator;
	}

	public boolean exceeds(Article article) {
		this.counter++;
		// Every article advances the count; with maxCount 3 the fourth and later exceed, but only
		// read ones unless unreadOnly is set.
		if((unreadOnly || article.isRead()) && this.counter > this.maxCount){
			return true;
		}
		return false;
	}
	
	public String toString() {
		return "[max no:"+maxCount+"; clean unread articles: "+unreadOnly+"; counter:"+counter+"]";
	}
	
	public boolean equals(Object obj) {
		if(obj==this) return true;
		if(obj instanceof UnreadLimit){
			UnreadLimit t = (UnreadLimit) obj;
			// Counter is ignored, so limits with the same settings compare equal.
			if(t.unreadOnly==this.unreadOnly && t.maxCount==this.maxCount) return true;
		}
		return false;
	}

	/** Articles not marked read come first, then newest first. */
	private static class ReversedComparator extends TimestampComparator{
		public int compare(Article entity1, Article entity2) {
			if(!entity1.isRead()){
				if(entity2.isRead()) return -1;//1 first
			}else if(!entity2.isRead()) return 1;//2 first
			return super.compare(entity1, entity2);
		}
	}
	
	/** Newest modification time first. */
	private static class TimestampComparator implements Comparator<Article>{
		private ListHolder source;
		
		public TimestampComparator() {
			this.source = new ListHolder();
		}
		
		public int compare(Article entity1, Article entity2) {
			entity1.writeFields(source);
			Timestamp m1 = source.getDate();
			// The holder is shared, so m1 must be taken before entity2 overwrites it.
			entity2.writeFields(source);
			Timestamp m2 = source.getDate();
			int ret = 0;
			if(m1.after(m2)) ret = -1;
			else if(m1.before(m2)) ret = 1;
			return ret;
		}
	}
	
}
