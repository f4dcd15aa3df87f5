package com.teldarex.net;

import com.sun.jmx.snmp.Timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.log4j.Logger;

/**
 * Static class for utility functions
 * 
 * 
 */
public class UrlOpener {

    static final Logger log = Logger.getLogger(UrlOpener.class);

    /**
     * The user agent sent in HTTP requests.
     */
    private static String userAgent = System.getProperty("http.agent");

    /**
     * Opens a URLConnection for url and sets some parameters. In particular, if
     * the url is a HTTP URL, sets the user agent in the http header
     * 
     * @param url
     * @return HttpConnection
     * @throws IOException
     */
	public static URLConnection openConnection(URL url) throws IOException {
		if (log.isDebugEnabled())
            log.debug("Starting: openConnection(" + url + ")");

		URLConnection openConnection = url.openConnection();
		if (isHttp(url))
			openConnection.setRequestProperty("User-Agent", userAgent);

        if (log.isDebugEnabled())
            log.debug("Ending: openConnection(" + url + ") = " + openConnection);

        return openConnection;
    }

    private static boolean isHttp(URL url) {
        // This is a prefix match, so "https" also counts as HTTP.
        return url.getProtocol().startsWith("http");
    }

    /**
     * Tries to open a SOURCE stream for url and, if the url is a gzipped url,
     * returns a GZIPinputStream on it
     * 
     * @param url
     * @return InputStream on this url
     * @throws IOException
     */
	public static InputStream openGzipStream(URL url) throws IOException {
		if (log.isDebugEnabled())
            log.debug("Starting: openGzipStream(" + url + ")");

		String urlString = "[" + url.toString() + "]";

		URLConnection connection = url.openConnection();
		boolean isHttp = false;
		// Headers are set only on HTTP connections. Other URLs, such as files, open as they are
		// and are never unzipped.
		if (connection instanceof HttpURLConnection) {
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			isHttp = true;
		}

        if (log.isDebugEnabled())
            log.debug("Trying to open IN stream from url " + urlString + " ...");

        InputStream stream = connection.getInputStream();

        log.debug("IN stream obtained ...");

        // Unzips only when the server reports Content-Encoding gzip.
        if (isHttp && isGzip(connection)) {
			if (log.isDebugEnabled())
                log.debug("GZIP-ed stream for URL " + urlString + "!");
            stream = new GZIPInputStream(stream);
		}

		if (log.isDebugEnabled())
            log.debug("Ending: openGzipStream(" + url + ") = " + stream);

		return stream;
	}

    /**
     * Open a HttpUrlConnection, if modified.
     * 
     * @param url
     *            the url to fetch
     * @param lastModified
     *            when the document is modified
     * @param etag
     *            last Etag
     * @return the fetch result with stream lastTime modified and so on
     * @throws IOException
     */
	public static FetchResult openIfModified(URL url, long lastModified, String etag) throws IOException {

		if (log.isDebugEnabled())
            log.debug("Starting: openIfModified(" + url + ", " + lastModified + ", " + etag + ")");

		URLConnection urlConn = url.openConnection();
		FetchResult result = null;

		if (urlConn instanceof HttpURLConnection) {

			result = fetchIfModified(lastModified, etag, urlConn, url);

		} else {
			InputStream inContent = urlConn.getInputStream();
            // Non-HTTP URLs are always reported as modified. The current time becomes
            // lastModified, and the caller's etag is passed back unchanged.
            result = new FetchResult(inContent, System.currentTimeMillis(), etag, true);
        }

        if (log.isDebugEnabled())
            log.debug("Ending: openIfModified(" + url + ", " + lastModified + ", " + etag + ") = " + result);

        return result;
    }

    /**
     * @param lastModified
     * @param etag
     * @param urlConn
     * @param url
     * @return the FetchResult of the document
     * @throws IOException
     */
	private static FetchResult fetchIfModified(long lastModified, String etag, URLConnection urlConn, URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) urlConn;

		String urlString = "[" + url.toString() + "]";
		InputStream in = null;

		connection.setRequestProperty("User-Agent", userAgent);
		connection.setRequestProperty("Accept-Encoding", "gzip");

		// A value of 0 or below means unknown, so no If-Modified-Since header is sent. A null etag
		// likewise leaves out If-None-Match.
		if (lastModified > 0) {
			connection.setIfModifiedSince(lastModified);
        }
		if (null != etag) {
			connection.setRequestProperty("If-None-Match", etag);
		}

		FetchResult result;
		connection.connect();
		// Any status except 304 is treated as modified. Error statuses surface as an IOException
		// from getInputStream.
		if (HttpURLConnection.HTTP_NOT_MODIFIED != connection.getResponseCode()) {
			// Modified
			lastModified = connection.getLastModified();
			etag = connection.getHeaderField("ETag");

			if (log.isDebugEnabled())
                log.debug("URL " + urlString + " modified on " + formatDate(lastModified) + "; ETag " + etag);

            in = connection.getInputStream();
            if (isGzip(urlConn)) {
				if (log.isDebugEnabled())
                    log.debug("GZIP stream for URL " + urlString + "!");
                in = new GZIPInputStream(in);
			}

			result = new FetchResult(in, lastModified, etag, true);
		} else {
			// no content
			if (log.isDebugEnabled())
                log.debug("URL " + urlString + " not modified since " + formatDate(lastModified));
            connection.disconnect();
            // On 304 the caller's own lastModified and etag come back with an empty stream, so
            // they can be passed unchanged to the next call.
            result = new FetchResult(new EmptyStream(), lastModified, etag, false);
        }

        return result;
    }

    /**
     * Util function that tells if an URL connection uses gzip content encoding
     * 
     * @param connection
     *            connection to be tested
     * @return <code>true</code> if the connection is gzipped
     */
	private static boolean isGzip(URLConnection connection) {
		return "gzip".equalsIgnoreCase(connection.getContentEncoding());
	}

    /**
     * Formats a lastModified time as a date string
     * 
     * @param date
     * @return the formatted date
     */
	private static String formatDate(long date) {
		return new Timestamp(date).getDate().toString();
	}

    /**
     * @param agent
     *            The agent's name to set.
     */
	public static void setUserAgent(String agent) {
		userAgent = agent;
	}

	/**
	 * Always at end of stream: read returns -1 at once, so readers see no content.
	 */
	static class EmptyStream extends InputStream {

		@Override
		public int read() throws IOException {
			return -1;
		}

	}

	public static class FetchResult {
		private final InputStream stream;
		private final long lastModified;
		private final boolean modified;
		private final String etag;

		public FetchResult(InputStream stream, long lastModified, String etag, boolean modified) {
			this.stream = stream;
			this.lastModified = lastModified;
			this.etag = etag;
			this.modified = modified;
		}

		/**
         * @return Returns the stream.
         */
		public InputStream getStream() {
			return stream;
		}

		/**
         * @return Returns the lastModified.
         */
		public long getLastModified() {
			return lastModified;
		}

		/**
         * @return Returns the modified.
         */
		public boolean isModified() {
			return modified;
		}

		/**
         * @return Returns the etag.
         */
		public String getEtag() {
			return etag;
		}
	}
}
