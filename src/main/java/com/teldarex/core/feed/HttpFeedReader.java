package com.teldarex.core.feed;

import com.rometools.rome.io.XmlReader;
import com.teldarex.feed2.FeedDetails;
import com.teldarex.feed2.FeedQuery;
import com.teldarex.feed2.FeedRepository;
import com.teldarex.net.UrlOpener;
import com.teldarex.repository.factory.FeedRepositoryFactory;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;

/**
 * Reads feeds over HTTP. A fetch whose details hold the last fetch's time of
 * change and ETag (as timestamp and description) asks the server only for a
 * changed document, and records the new ones.
 */
public class HttpFeedReader extends AbstractFeedReader {

	/** Creates the HTTP reader of {@link FeedRepository.FeedFormat#RSS_ATOM} */
	public static class Factory implements FeedRepositoryFactory {
		public FeedRepository create(FeedQuery query) {
			return new HttpFeedReader(query);
		}
	}

	public HttpFeedReader(FeedQuery query) {
		super(query);
	}

	@Override
	protected Reader openReader(String url, FeedDetails details) throws IOException {
		// The last fetch's time and ETag make the request conditional. Nothing new gives null and
		// leaves the details as they were.
		UrlOpener.FetchResult result = UrlOpener.openIfModified(new URL(url), details.getTimestamp(),
				details.getDescription());
		if (!result.isModified()) {
			return null;
		}
		// Recorded only for a changed document, so the next fetch asks about this one.
		details.setTimestamp(result.getLastModified());
		details.setDescription(result.getEtag());
		// XmlReader works out the character encoding from the response and the XML prolog.
		return new XmlReader(result.getStream());
	}
}
