/*
 * Supplies the article attributes used for filtering: headline, description and feed name, each a
 * TextAttribute pairing a message key with an extractor and the message bundle. getAttributes,
 * parseFilter and formatFilter build on that fixed three-attribute set, with FilterCodec
 * converting filters to and from stored strings. The headline and description extractors read
 * through a ListHolder that the article fills, while the name extractor asks the article's feed
 * directly.
 */
package com.teldarex.void_.feed;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.Messages;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.filter.ArticleAttribute;
import com.teldarex.feed2.filter.ArticleFilter;
import com.teldarex.feed2.filter.ArticleList;
import com.teldarex.feed2.filter.Extractor;
import com.teldarex.feed2.filter.FilterCodec;
import com.teldarex.feed2.filter.impl.ArticleSearch;
import com.teldarex.feed2.filter.impl.TextAttribute;
import com.teldarex.listener.impl.ListHolder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FeedAttributes {

	/**
	 * The single shared instance; the constructor is protected, so only subclasses can create
	 * others.
	 */
	private static final FeedAttributes INSTANCE = new FeedAttributes();

	protected FeedAttributes() {
	}

	protected static String localize(String string) {
		// Looks the key up in the bundle that BundleFactory returns for
		// "attributeInfoAndExtractorProvider".
		return provider().getString(string);
	}

	private static Messages provider() {
		return BundleFactory.getBundle("attributeInfoAndExtractorProvider");
	}

	public static FeedAttributes getInstance() {
		return INSTANCE;
	}

	/*
	 * Primary attributes:
	 */

	public ArticleAttribute<Article> headlineAttribute() {
		// Each call builds a fresh attribute and extractor; nothing is cached.
		return new TextAttribute<Article>("article.headline", headlineExtractor(), provider());
	}

	public ArticleAttribute<Article> descriptionAttribute() {
		return new TextAttribute<Article>("article.description", descriptionExtractor(), provider());
	}

	public ArticleAttribute<Article> nameAttribute() {
		return new TextAttribute<Article>("feed.name", nameExtractor(), provider());
	}

	public ArticleList<Article> getAttributes() {
		return new ArticleSearch<Article>().build(allAttributes());
	}

	public ArticleList<Article> parseFilter(String stored) throws IOException {
		ArticleSearch<Article> search = new ArticleSearch<Article>();
		ArticleAttribute<Article>[] attributes = allAttributes();
		// The string is decoded first, and the decoded filter is then rebuilt against the same
		// three attributes that getAttributes uses.
		return search.build(FilterCodec.decode(stored), attributes);
	}

	public String formatFilter(ArticleFilter<Article> filter) {
		// Counterpart of parseFilter.
		return FilterCodec.encode(filter);
	}

	private ArticleAttribute<Article>[] allAttributes() {
		// Raw array, since Java cannot create a generic array; the order is headline, description,
		// name.
		return new ArticleAttribute[] { headlineAttribute(), descriptionAttribute(), nameAttribute() };
	}

	/*
	 * Extractors:
	 */

	static Extractor<Article, String> headlineExtractor() {
		return new HeadlineExtractor();
	}

	static Extractor<Article, String> nameExtractor() {
		return new NameExtractor();
	}

	static Extractor<Article, String> descriptionExtractor() {
		return new DescriptionExtractor();
	}

	private static abstract class AbstractExtractor<V> implements Extractor<Article, V> {
		private static final long serialVersionUID = 1234L;

		/**
		 * One holder per extractor instance, reused by every extract call, so its contents reflect
		 * only the article most recently written into it.
		 */
		private transient ListHolder holder = new ListHolder();

		/**
		 * Fills the holder through writeFields, whereas fillHolder uses writeTo.
		 */
		protected ListHolder getHolder(Article item) {
			item.writeFields(holder);
			return holder;
		}

		protected ListHolder fillHolder(Article item) {
			item.writeTo(holder);
			return holder;
		}

		@SuppressWarnings("unused")
		private void writeObject(ObjectOutputStream stream) throws IOException {
			stream.defaultWriteObject();
		}

		// The holder is transient, so it is recreated after deserialization.
		@SuppressWarnings("unused")
		private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
			stream.defaultReadObject();
			holder = new ListHolder();
		}
	}

	private static class HeadlineExtractor extends AbstractExtractor<String> {
		private static final long serialVersionUID = 1234L;

		@Override
		public String extract(Article item) {
			// Headline comes from the writeFields path.
			return getHolder(item).getHeadline();
		}
	}

	/**
	 * Needs no holder, so it implements Extractor directly rather than extending
	 * AbstractExtractor.
	 */
	private static class NameExtractor implements Extractor<Article, String> {
		private static final long serialVersionUID = 1234L;
		public String extract(Article item) {
			final Feed parent = item.getFeed();
			// An article without a feed yields an empty string, not null.
			return parent != null ? parent.getName() : "";
		}
	}

	private static class DescriptionExtractor extends AbstractExtractor<String> {
		private static final long serialVersionUID = 1234L;
		@Override
		public String extract(Article item) {
			// Description comes from the writeTo path, unlike headline.
			return fillHolder(item).getDescription();
		}
	}
}
