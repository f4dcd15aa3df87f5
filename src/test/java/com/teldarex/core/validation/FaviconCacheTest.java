/*
 * Serves a blank 32x32 ICO at /favicon.ico from a local HttpServer. The first test checks that
 * FaviconCache finds that icon from a feed address on the same host, returns it 16 pixels wide and
 * stores it as a PNG in the data directory's favicons folder. The second checks that saving needs
 * an id.
 */
package com.teldarex.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import net.sf.image4j.codec.ico.ICOEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FaviconCacheTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		System.setProperty("agilerss.dataDir", data.getRoot().getPath());
		ByteArrayOutputStream ico = new ByteArrayOutputStream();
		// The source is 32x32 while the assertions expect 16, so they show that the loaded icon
		// was resized.
		ICOEncoder.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), ico);
		final byte[] body = ico.toByteArray();
		// Port 0 lets the system pick a free port; it is read back through getAddress when the
		// feed URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/favicon.ico", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void aFeedsFaviconIsFetchedDecodedAndKeptAsPng() throws IOException {
		// The feed sits under /news/ but the icon is served only at the root, so loading works
		// only if the icon is looked up at the host's root.
		String feed = "http://127.0.0.1:" + server.getAddress().getPort() + "/news/feed.xml";
		ImageIcon favicon = FaviconCache.loadFavicon(feed);
		assertEquals(16, favicon.getIconWidth());

		// With id 7 the file is favicons/favicon7.png under the data directory, and its absolute
		// path is returned.
		String fileName = FaviconCache.saveFavicon(favicon, 7L);
		File png = new File(new File(data.getRoot(), "favicons"), "favicon7.png");
		assertEquals(png.getAbsolutePath(), fileName);
		assertEquals(16, ImageIO.read(png).getHeight());
	}

	@Test
	public void savingWithoutAnIdSaysSo() throws IOException {
		try {
			// A null id must be rejected with a message that mentions the id.
			FaviconCache.saveFavicon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)), null);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("id"));
		}
	}
}
