package com.teldarex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.image4j.codec.ico.ICOEncoder;

/**
 * A local HTTP server for the tests' feeds, on 127.0.0.1: it serves the
 * files put into it, answers an unchanged file's ETag with 304, and has a
 * favicon. Used as a proxy too, it serves the path of the absolute address.
 */
public class FeedServer {
	private final HttpServer server;
	/**
	 * Keys are request paths. The map is concurrent because tests put files while the server
	 * thread reads them.
	 */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** The addresses asked for, as the request line gave them */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public FeedServer() throws IOException {
		ByteArrayOutputStream ico = new ByteArrayOutputStream();
		// A blank 16x16 icon, so favicon requests get a well-formed ICO.
		ICOEncoder.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), ico);
		files.put("/favicon.ico", ico.toByteArray());
		// Port 0 lets the system pick a free port; url and getPort report the chosen one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Records the whole request URI. For a proxy request that is the absolute address,
				// while the lookup below uses only its path.
				requests.add(exchange.getRequestURI().toString());
				byte[] body = files.get(exchange.getRequestURI().getPath());
				// The ETag is the hash of the bytes in quotes, so it changes when a file is
				// replaced by other content.
				String etag = null == body ? null : "\"" + Arrays.hashCode(body) + "\"";
				if (null == body) {
					// A length of -1 sends no body.
					exchange.sendResponseHeaders(404, -1);
				} else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
					// A client that sends the current ETag gets 304 with no body.
					exchange.sendResponseHeaders(304, -1);
				} else {
					exchange.getResponseHeaders().add("ETag", etag);
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
	}

	/** Serves the test resource under the path */
	public String serve(String path, String resource) throws IOException {
		// A missing resource gives null here, and readAllBytes then throws NullPointerException.
		InputStream in = FeedServer.class.getResourceAsStream(resource);
		files.put(path, in.readAllBytes());
		in.close();
		return url(path);
	}

	/** Serves the text under the path */
	public String put(String path, String body) {
		files.put(path, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return url(path);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + getPort() + path;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		// A delay of 0 stops without waiting for exchanges in progress.
		server.stop(0);
	}
}
