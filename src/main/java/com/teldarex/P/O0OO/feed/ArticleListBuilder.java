/*
 * Collects parsed articles one at a time: callers put field values on a pending draft through the
 * setters, then call add, which builds an Article from the draft, appends it to an internal list
 * and starts a fresh draft. The draft is the only state shared between the setters and add. Values
 * set after an add belong to the next article. Fields never set keep their defaults, which are
 * null, or zero for position and size.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.storage.model.ArticleBuilder;
import com.teldarex.core.dao.ArticleDao;
import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedContainer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

class ArticleListBuilder implements ArticleBuilder {

	private final FeedContainer parent;

	private final Collection<Article> articles = new ArrayList<Article>();
	
	/**
	 * Not final because add swaps in a new draft after each article.
	 */
	private ArticleDraft draft;

	private final ArticleDao store;
	
	public ArticleListBuilder(FeedContainer parent, ArticleDao store) {
		this.parent = parent;
		this.store = store;
		// Created up front so the setters have a target before the first add.
		this.draft = new ArticleDraft(parent, store);
	}

	public void setId(Long id) {
		draft.setId(id);
	}

	public void setSource(String source) {
		draft.setSource(source);
	}

	public void setDescription(String description) {
		draft.setDescription(description);
	}

	public void setGuid(String guid) {
		draft.setGuid(guid);
	}

	public void setLink(String link) {
		draft.setLink(link);
	}

	public void setAuthor(String author) {
		draft.setAuthor(author);
	}

	public void setCategory(String category) {
		draft.setCategory(category);
	}

	public void setTag(String tag) {
		draft.setTag(tag);
	}

	public void setTitle(String title) {
		draft.setTitle(title);
	}

	/**
	 * Stored as int here but boxed to Integer when the article is built.
	 */
	public void setPosition(int position) {
		draft.setPosition(position);
	}

	public void setSize(long size) {
		draft.setSize(size);
	}

	public void setSummary(String summary) {
		draft.setSummary(summary);
	}

	public void setContent(String content) {
		draft.setContent(content);
	}

	public void setDate(String date) {
		draft.setDate(date);
	}

	public void setTimestamp(Timestamp timestamp) {
		draft.setTimestamp(timestamp);
	}



	/**
	 * Builds from the current draft, then replaces it so that no values carry over into the next
	 * article; if build throws DaoException, nothing is added and the old draft is kept.
	 */
	public void add() throws DaoException {
		Article article = draft.build();
		articles.add(article);
		
		//reset draft
		draft = new ArticleDraft(parent, store);
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this builder.
	 */
	public Collection<Article> getArticles() {
		return articles;
	}

	
	/**
	 * Plain holder for one article's raw values until build turns them into an Article.
	 */
	private static class ArticleDraft{

		private final FeedContainer parent;

		private int position;

		private String author;

		private String link;

		private String guid;

		private String description;

		private String title;

		private Long id;
		
		private final ArticleDao store;
		
		private String tag;

		private String category;

		private String summary;

		private String content;

		private String date;

		private Timestamp timestamp;

		private String source;

		private long size;
		
		public ArticleDraft(FeedContainer parent, ArticleDao store){
			this.parent = parent;
			this.store = store;
		}
		
		public void setId(Long id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setTimestamp(Timestamp timestamp) {
			this.timestamp = timestamp;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public void setSize(long size) {
			this.size = size;
		}
		
	
		/**
		 * Groups title, summary, content, category, author, date and timestamp into an
		 * ArticleContent, then passes it with the remaining fields, the parent and the store to
		 * StoredArticle; the draft itself is left unchanged.
		 */
		public Article build() throws DaoException {

			ArticleContent content = new ArticleContent(title, summary, this.content,
					category, author, date, timestamp);
			return new StoredArticle(id, guid, description, content, tag,
					Integer.valueOf(position), link, source, size, parent, store);
		}



		
	}
}
