/*
 * A local HttpServer serves /feed gzip-compressed with ETag "v1" and answers 304 with no body when
 * the request sends If-None-Match "v1". The tests check UrlOpener's conditional fetch for both
 * answers and its unpacking of a gzip stream.
 */
package com.teldarex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlOpenerTest {
	private HttpServer server;
	private URL url;

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Only an exact match, quotes included, yields 304.
				if ("\"v1\"".equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
					// A length of -1 tells HttpServer that no body follows.
					exchange.sendResponseHeaders(304, -1);
				} else {
					exchange.getResponseHeaders().add("ETag", "\"v1\"");
					exchange.getResponseHeaders().add("Content-Encoding", "gzip");
					// A length of 0 makes HttpServer use chunked encoding, since the compressed
					// size is not known in advance.
					exchange.sendResponseHeaders(200, 0);
					OutputStream out = new GZIPOutputStream(exchange.getResponseBody());
					out.write("<rss/>".getBytes(StandardCharsets.UTF_8));
					// Closing the GZIPOutputStream writes the gzip trailer and closes the response
					// body under it.
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void conditionalGetFetchesAChangedDocumentAndSkipsAnUnchangedOne() throws IOException {
		// No modification time and no ETag, so the document must be fetched in full.
		UrlOpener.FetchResult changed = UrlOpener.openIfModified(url, 0, null);
		assertTrue(changed.isModified());
		assertEquals("\"v1\"", changed.getEtag());
		assertEquals("<rss/>", read(changed.getStream()));

		UrlOpener.FetchResult unchanged = UrlOpener.openIfModified(url, 0, "\"v1\"");
		assertFalse(unchanged.isModified());
		// An unchanged document still yields a stream, and it is empty.
		assertEquals("", read(unchanged.getStream()));
	}

	@Test
	public void aGzippedStreamIsUnpacked() throws IOException {
		assertEquals("<rss/>", read(UrlOpener.openGzipStream(url)));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Copies byte by byte until read returns -1, then closes the stream and decodes the bytes
		// as UTF-8.
		for (int b = in.read(); b != -1; b = in.read()) {
			bytes.write(b);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
