package com.teldarex.core;

/** Utility methods for URLs */
public class UrlUtils {
	public static final String FILE_PREFIX = "file:/";
	public static final String FILE_URL_PREFIX = "file://";
	static final String FILE_ABSOLUTE_PREFIX = "file:///";
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	public static final String FTP_PREFIX = "ftp://"; 

	/**
	 * Return the host portion of the URL. For instance, if the URL is
	 * http://host.example/foo, return http://host.example. If there is
	 * no host portion, return URL. Does not check whether URL is a file: or
	 * other form of address.
	 */
	public static String hostOf(String URL) {
		String result = URL;
		if (URL.startsWith(HTTP_PREFIX) || URL.startsWith(HTTPS_PREFIX)) {
			int len = URL.startsWith(HTTP_PREFIX) ? HTTP_PREFIX.length() : HTTPS_PREFIX.length();
			int i = URL.substring(len).indexOf("/");
			// If no slash follows the host (i is -1), or one directly follows the prefix (i is 0),
			// the URL is returned unchanged.
			if (0 < i)
				result = URL.substring(0, len + i);
		}
		return result;
	}
	
	/*** Return true if URL starts with http://, https://, file://,  or ftp:// */
	public static boolean hasProtocol(String s) {
		// A single-slash "file:/x" does not count, since only FILE_URL_PREFIX is checked.
		return (s.startsWith(HTTP_PREFIX) || s.startsWith(HTTPS_PREFIX) || s.startsWith(FILE_URL_PREFIX ) || s.startsWith(FTP_PREFIX));
	}
	
	/*** Convert the given domain name to an http://domain/URL. */
	public static String toHttpUrl(String domain) {
		return HTTP_PREFIX + domain;
	} 

	/*** Convert the given path to a file:///path URL. */
	public static String toFileUrl(String path) {
		// The path is appended as is, with no escaping.
		return FILE_ABSOLUTE_PREFIX + path;
	}

}
