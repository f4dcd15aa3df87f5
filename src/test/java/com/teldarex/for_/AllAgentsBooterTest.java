/*
 * Boots a JADE platform once for the whole class with AllAgentsBooter, on a free port, with feed
 * agents for the rss and atom documents of a local server, and stops it after all tests. The test
 * waits until the reader agent knows both addresses, reads feeds through a JADE-format
 * FeedRepository, and then measures the CPU time of two named agent threads to show they idle.
 */
package com.teldarex.for_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldarex.FeedServer;
import com.teldarex.TestSupport;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.feed2.FeedRepository.FeedFormat;
import com.teldarex.for_.boot.AllAgentsBooter;
import com.teldarex.for_.jadehelper.AidListCodec;
import com.teldarex.void_.feed.AttributeFactoryRegistry;

import jade.core.AID;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AllAgentsBooter's platform: the manager, the reader and two feed agents of
 * feeds on a local server.
 */
public class AllAgentsBooterTest {
	private static FeedServer server;
	private static AllAgentsBooter booter;

	@BeforeClass
	public static void boot() throws Exception {
		server = new FeedServer();
		// jade.port is set before the booter is created; stop() clears it again.
		System.setProperty("jade.port", freePort());
		booter = new AllAgentsBooter();
		booter.boot(new String[] { "javaAgent", "logAgent" },
				new String[] { server.serve("/rss.xml", "/feeds/rss.xml"), server.serve("/atom.xml", "/feeds/atom.xml") });
	}

	@AfterClass
	public static void stop() {
		booter.stop();
		System.clearProperty("jade.port");
		server.stop();
	}

	@Test(timeout = 60000)
	public void theReaderGetsEachFeedThroughItsAgentAndTheAgentsThenWait() throws Exception {
		awaitServed(server.url("/rss.xml"), server.url("/atom.xml"));
		FeedRepository agents = AttributeFactoryRegistry.create(FeedFormat.JADE, null);
		// An address that has no agent gives an empty list, rss.xml gives its 2 articles and
		// atom.xml its 1.
		assertEquals(0, agents.addFeed(server.url("/none.xml"), null).size());
		assertEquals(2, agents.addFeed(server.url("/rss.xml"), null).size());
		assertEquals(1, agents.addFeed(server.url("/atom.xml"), null).size());
		// An empty AID list must survive a join and split as an empty list.
		assertEquals(0, AidListCodec.splitAids(AidListCodec.joinAids(new ArrayList<AID>())).size());
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long before = agentsCpuTime(threads);
		// Over one second the threads named managerAgent and rssReaderAgent together may use less
		// than 200,000,000 ns, that is 200 ms, of CPU time.
		Thread.sleep(1000);
		long used = agentsCpuTime(threads) - before;
		assertTrue("The waiting agents used " + used + " ns", used < 200000000L);
	}

	/** Waits until the reader agent knows the agents of the addresses */
	static void awaitServed(final String... urls) throws Exception {
		TestSupport.await("the reader agent to know the agents of " + Arrays.asList(urls), new Callable<Boolean>() {
			public Boolean call() {
				return RssReaderAgent.getServedFeeds().keySet().containsAll(Arrays.asList(urls));
			}
		});
	}

	/**
	 * Binds port 0 so the system picks a free port, then closes the socket so the platform can
	 * bind that port itself.
	 */
	static String freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return String.valueOf(socket.getLocalPort());
	}

	/**
	 * Adds up getThreadCpuTime, in nanoseconds, over the live threads whose names match the two
	 * agents.
	 */
	private static long agentsCpuTime(ThreadMXBean threads) {
		long time = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (Arrays.asList("managerAgent", "rssReaderAgent").contains(thread.getName())) {
				time += threads.getThreadCpuTime(thread.getId());
			}
		}
		return time;
	}
}
