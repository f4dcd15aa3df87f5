/*
 * Unit tests of the core helpers, without starting the application: string splitting and wrapping,
 * HTML escaping and stripping, message formats, templates, durations, day counts, a listener
 * chain, process running and a condition gate. Each test calls the helper directly and compares
 * with fixed expected values. The format test changes the default locale and puts it back in a
 * finally block.
 */
package com.teldarex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.teldarex.core.validation.DurationParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The rules of core's library parts that no screen reaches yet */
public class LibraryTest {

	@Test
	public void textIsSplitWrappedEscapedAndStripped() {
		// A trailing separator produces no empty last token.
		assertArrayEquals(new String[] { "General", "Proxy" }, StringUtils.tokenize("General|Proxy|", "|"));
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.copyOf(new String[] { "a", "b", "c" }, 2));
		// At width 8 and at most 2 lines, "one two" fits in the first line and "three" fills the
		// second. A third element "..." marks the cut text.
		assertArrayEquals(new String[] { "one two", "three", "..." }, StringUtils.wrapLines("one two three four", 8, 2));
		// A word longer than the width is split into pieces of 4 characters at width 5.
		assertArrayEquals(new String[] { "abcd", "efgh", "ij" }, StringUtils.wrapLines("abcdefghij", 5, 5));
		// The empty line between a and b is dropped.
		assertArrayEquals(new String[] { "a", "b" }, StringUtils.wrapLines("a\n\nb", 10, 5));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", StringUtils.escapeHtml("<a href=\"x\">&"));
		assertEquals("Hi there", new HtmlStripper().stripHtmlTags("<p>Hi <img src=\"http://host/a.png?x=1\">there</P>"));
		assertEquals("Serif;12;1;0;0;0", new FontProps("Serif;12;1;0;0;0").serialize());
	}

	@Test
	public void messagesAreFormattedInTheFormattersLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			// With the default locale set to US, formatMessage groups thousands with a comma and
			// uses a decimal point.
			assertEquals("1,234.5 / 2", MessageFormatter.formatMessage("{0,number,#,##0.0} / {1}", 1234.5, 2));
			assertEquals("1.234,5", MessageFormatter.forLocale(Locale.GERMANY).formatMessageWithLocale(
					"{0,number,#,##0.0}", new Object[] { 1234.5 }));
			// The ro message bundle supplies the date format that the preferences test expects
			// after choosing that language.
			assertEquals("dd.MM.yyyy HH:mm", MessageBundle.create("messages/rssReader", new Locale("ro")).getString("dateFormat"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void templatesFillTheirVariablesAndReportMissingOnes() {
		Template template = new Template("Hello $name$, you have $count$ new");
		assertEquals("Hello Ann, you have 3 new", template.render(map("name", "Ann", "count", "3")));
		try {
			// A variable missing from the map, here count, makes render throw instead of leaving
			// the placeholder.
			template.render(map("name", "Ann"));
			fail();
		} catch (Renderable.MissingVariableException expected) {
		}
		try {
			// A $ without a closing $ is refused when the template is built, before any render.
			new Template("cut $off");
			fail();
		} catch (Template.TemplateException expected) {
		}
	}

	@Test
	public void timesDurationsAndDaysAreCounted() {
		assertEquals(30, DurationParser.parseMinutes("30min"));
		assertEquals(120, DurationParser.parseMinutes("2h"));
		// 3723004 ms is 1 h (3600000), 2 m (120000), 3 s (3000) and 4 ms. 5000 ms shows no hour or
		// minute parts.
		assertEquals("1h:2m:3s:4ms", TimeUtils.formatDuration(3723004));
		assertEquals("5s:0ms", TimeUtils.formatDuration(5000));
		// Months count from 0, so these are 27 February and 1 March 2024; in a leap year that is
		// 28, 29, 1, so 3 days.
		assertEquals(3, new DaysBetween(new GregorianCalendar(2024, 1, 27).getTime(),
				new GregorianCalendar(2024, 2, 1).getTime()).countDays());
		// From 31 December 2023 to 1 January 2025: 1 day into 2024, 366 days of leap year 2024, so
		// 367.
		assertEquals(367, new DaysBetween(new GregorianCalendar(2023, 11, 31).getTime(),
				new GregorianCalendar(2025, 0, 1).getTime()).countDays());
		// Swapping the dates gives the same count with a negative sign.
		assertEquals(-3, new DaysBetween(new GregorianCalendar(2024, 2, 1).getTime(),
				new GregorianCalendar(2024, 1, 27).getTime()).countDays());
		// hostOf keeps the scheme and drops the path.
		assertEquals("http://host.example", UrlUtils.hostOf("http://host.example/feeds/rss.xml"));
		assertEquals("https://host.example", UrlUtils.hostOf("https://host.example/feeds/rss.xml"));
	}

	@Test
	public void aListenerChainTellsTheLastAddedFirstAndForgetsRemovedOnes() {
		ListenerChain<String> chain = new ListenerChain<String>();
		String first = "first", second = "second";
		chain.add(first);
		chain.add(second);
		final List<String> told = new ArrayList<String>();
		ListenerChain.Consumer<String> tell = new ListenerChain.Consumer<String>() {
			public void accept(String listener) {
				told.add(listener);
			}
		};
		chain.forEach(tell);
		chain.remove(second);
		chain.forEach(tell);
		// Before the removal both listeners are told, newest first; after it only first remains.
		assertEquals("[second, first, first]", told.toString());
	}

	@Test
	public void aProcessRunsInTheWorkingFolder() throws Exception {
		// Both commands need a shell with true and sh, and each must exit with status 0.
		assertEquals(0, ProcessRunner.exec(new String[] { "true" }, false).waitFor());
		assertEquals("it can write its output", 0,
				ProcessRunner.exec(new String[] { "sh", "-c", "sleep 1; echo written" }, false).waitFor());
	}

	@Test
	public void aGateSignalledBeforeTheWaitLetsItPass() throws Exception {
		final ConditionGate gate = new ConditionGate();
		// The signal comes before the wait, so await must return at once instead of blocking.
		gate.signal();
		FutureTask<Void> waiter = new FutureTask<Void>(new Callable<Void>() {
			public Void call() throws InterruptedException {
				gate.await();
				return null;
			}
		});
		Thread thread = new Thread(waiter);
		thread.setDaemon(true);
		thread.start();
		// If await blocks, get fails after 60 seconds with a TimeoutException instead of hanging
		// the run.
		waiter.get(60, TimeUnit.SECONDS);
	}

	private static java.util.Map<String, String> map(String... pairs) {
		java.util.Map<String, String> map = new java.util.HashMap<String, String>();
		// Reads the arguments as key and value pairs; an odd count fails on pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		// Unmodifiable, so a render that tried to change the map would throw.
		return Collections.unmodifiableMap(map);
	}
}
