/*
 * Four independent JUnit checks on feed model parts: a filter read from tab-separated text and
 * written back, the unread limit, the order in which a dispatcher notifies its listeners, and a
 * plain count holder. Articles come from the shared `entry` helper as headline, link and
 * description. The dispatcher test shares one list between two `Recorder` listeners, so the order
 * of the recorded strings is the order of the calls.
 */
package com.teldarex.void_.feed;

import static com.teldarex.TestSupport.entry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.listener.impl.CountHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ModelRulesTest {

	@Test
	public void storedFilterMatchesItsAttributesAndReadsBack() throws Exception {
		FeedAttributes attributes = FeedAttributes.getInstance();
		// Each line names an article attribute, a tab, then a term. An article matches only if
		// every line matches: the second article fails on its description and the third on its
		// headline. The terms are lowercase but match "Java" and "LTS", so matching ignores case.
		ArticleFilter<Article> filter = attributes.parseFilter("article.headline\tjava\narticle.description\tlts\n");
		assertTrue(filter.matches(entry("New Java", "http://127.0.0.1/1", "An LTS release")));
		assertFalse(filter.matches(entry("New Java", "http://127.0.0.1/2", "A preview")));
		assertFalse(filter.matches(entry("Kotlin", "http://127.0.0.1/3", "LTS")));
		// Formatting the parsed filter must give back the exact input text, trailing newline
		// included.
		assertEquals("article.headline\tjava\narticle.description\tlts\n", attributes.formatFilter(filter));
		try {
			// A line with no tab must raise IOException rather than yield a filter.
			attributes.parseFilter("no tab here");
			fail("A damaged filter was read");
		} catch (IOException e) {
			// expected
		}
	}

	@Test
	public void unreadLimitCountsEveryArticleButReportsOnlyWhatItMayDrop() {
		// With the flag false, neither article is reported as over the limit of 1. With it true,
		// the second article is.
		UnreadLimit keepUnread = new UnreadLimit(1, false);
		keepUnread.takeComparator();
		assertFalse(keepUnread.exceeds(entry("a", "1", "")));
		assertFalse(keepUnread.exceeds(entry("b", "2", "")));
		UnreadLimit any = new UnreadLimit(1, true);
		any.takeComparator();
		assertFalse(any.exceeds(entry("a", "1", "")));
		assertTrue(any.exceeds(entry("b", "2", "")));
	}

	@Test
	public void dispatcherTellsItsListenersLastAddedFirst() {
		final List<String> calls = new ArrayList<String>();
		Dispatcher dispatcher = new Dispatcher(new Recorder("first", calls), new Recorder("second", calls));
		dispatcher.markRead();
		dispatcher.addArticles(entry("a", "1", ""));
		// Both events reach "second" before "first". A single article goes through addArticles
		// with a length of 1, never through addArticle.
		assertEquals("[second read, first read, second 1 article, first 1 article]", calls.toString());
	}

	@Test
	public void countHolderGivesBackWhatWasSet() {
		CountHolder holder = new CountHolder();
		holder.setCount(3);
		holder.setTotal(10);
		assertEquals(3, holder.getCount());
		assertEquals(10, holder.getTotal());
	}

	/**
	 * Appends its name and the event to the shared list and ignores the dispatcher id.
	 */
	private static class Recorder implements ArticleListener {
		private final String name;
		private final List<String> calls;

		Recorder(String name, List<String> calls) {
			this.name = name;
			this.calls = calls;
		}

		public void markRead(Long dispatcherId) {
			calls.add(name + " read");
		}

		public void addArticles(Long dispatcherId, Article... articles) {
			calls.add(name + " " + articles.length + " article");
		}

		public void addArticle(Long dispatcherId) {
			calls.add(name + " one");
		}
	}
}
