/*
 * Shows feeds and articles as HTML inside a Swing panel, switching between two display states held
 * in currentView. The panel starts in SingleBrowserView, which shows nothing; the first
 * showArticle or showItem call swaps in TabbedBrowserView and forwards the call to it, while that
 * view's clear swaps the empty state back in. TabbedBrowserView puts one browser component as a
 * header above a second one for the body. Both are filled with strings that HtmlContentRenderer
 * builds by loading feed or article data into PageInfo or ListHolder models and handing it to
 * templates. BrowserComponentFactory creates both browsers, choosing the class from a system
 * property with a JEditorPaneComponent fallback.
 */
package com.teldarex.viewer.html;

import app.feed.template.ArticleContentProxy;
import templates.ArticleHeaderTemplate;
import app.feed.template.FeedContentProxy;
import app.feed.template.FeedHeaderTemplate;
import app.feed.template.InvalidRefreshableFeedTemplate;

import com.teldarex.BootContext;
import com.teldarex.Preferences;
import com.teldarex.UrlHandler;
import com.teldarex.agilerss.monitor.PerformanceMonitor;
import com.teldarex.agilerss.monitor.TimerHandle;
import com.teldarex.core.DateUtils;
import com.teldarex.core.Messages;
import com.teldarex.core.StreamUtils;
import com.teldarex.core.browser.LinkListener;
import com.teldarex.core.swing.BoundedRequestQueue;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.download.DownloadManager;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.listener.impl.PageInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * View implementation based on browser components.
 *
 */
public class HtmlViewer implements ContentViewer {

	private static final Logger logger = Logger.getLogger(HtmlViewer.class);

	/**
	 * Shared by the nested view classes, which reach it through the enclosing instance to build
	 * the header and body HTML.
	 */
	private final HtmlContentRenderer contentRenderer;

	private final BrowserComponentFactory browserFactory;

	/**
	 * The one panel handed out by getComponent; each view state empties it and fills it with its
	 * own children in attachTo.
	 */
	private JPanel container;

	private final HtmlViewState tabbedView;

	private final HtmlViewState emptyView;

	/**
	 * Set to emptyView by the constructor and later reassigned only by the nested views:
	 * SingleBrowserView.activateTabbedView and TabbedBrowserView.clear.
	 */
	private HtmlViewState currentView = null;
	
	/**
	 * A request queue bound to a maximum of 125 requests, used for article change requests.
	 */
	private BoundedRequestQueue requestQueue = new BoundedRequestQueue(125);
	

	/**
	 * Builds two separate browser components, one for the header and one for the body, so each
	 * gets its own font registration and link listener from the factory.
	 */
	public HtmlViewer(Messages messages, BootContext context) {
		contentRenderer = new HtmlContentRenderer(messages);
		DialogHandler dialogs = context.getDialogHandler();
		browserFactory = new BrowserComponentFactory(context);
		BrowserComponent summaryView = browserFactory.createComponent(dialogs);
		BrowserComponent contentView = browserFactory.createComponent(dialogs);
		container = new JPanel(new BorderLayout());
		container.setBackground(Color.WHITE);
		
		DownloadManager manager = context.getDownloadManager();
		summaryView.setDownloadManager(manager);
		contentView.setDownloadManager(manager);
		// Both views are created up front and reused, so switching state never recreates a browser
		// component.
		tabbedView = new TabbedBrowserView(summaryView, contentView, dialogs);
		emptyView = new SingleBrowserView();
		// Attaching the empty view here records the container as its host, which
		// activateTabbedView later needs to attach the tabbed view.
		currentView = emptyView;
		currentView.attachTo(container);
	}
	

	public JComponent getComponent() {
		return container;
	}

	/**
	 * Unlike showItem and reset, this goes through the request queue rather than straight to
	 * runOnEdt; the queue is cleared before the new request is added, and the other two methods
	 * clear it as well.
	 */
	public void showArticle(final Article article) {
		requestQueue.clear();
		// currentView is read when the runnable runs, not when it is created, so a state switch
		// made in between is honoured.
		Runnable actionCommand = new Runnable() {
			public void run() {
				currentView.showArticle(article);
			}
		};
		requestQueue.enqueue(actionCommand);
	}

	/**
	 * Feeds bypass the request queue and run through DialogUtils.runOnEdt, but clearing the queue
	 * first keeps an earlier article request from replacing this item.
	 */
	public void showItem(final ConfigurableFeed item) {
		requestQueue.clear();
		
		Runnable actionCommand = new Runnable() {
			public void run() {
				currentView.showItem(item);
			}
		};
		DialogUtils.runOnEdt(actionCommand);
	}

	/**
	 * Clearing the tabbed view also switches back to the empty state; when the empty state is
	 * already current, its clear does nothing.
	 */
	public void reset() {
		requestQueue.clear();
             
		Runnable actionCommand = new Runnable() {
			public void run() {
				currentView.clear();
			}
		};
		DialogUtils.runOnEdt(actionCommand);
	}
	
	/**
	 * Non-static, so it can read contentRenderer and emptyView and reassign the enclosing
	 * currentView.
	 */
	public class TabbedBrowserView implements HtmlViewState {

		protected final BrowserComponent summaryBrowser;

		protected final BrowserComponent contentBrowser;

		private final JComponent tabHeader;

		private final JComponent contentComponent;

		private final JComponent tabbedContent;

		/**
		 * Wraps the header with both scrollbars turned off; resizeHeader sets its viewport height
		 * to the header's preferred height so the header appears at full height in the NORTH slot.
		 */
		private final JScrollPane scrollPane;

		/**
		 * Stays null until attachTo is called; clear and refresh depend on it, so this view must
		 * be attached before it is used.
		 */
		private JPanel host;

		public TabbedBrowserView(BrowserComponent summaryBrowser, BrowserComponent contentBrowser, DialogHandler dialogs) {
			this.summaryBrowser = summaryBrowser;
			this.contentBrowser = contentBrowser;

			JPanel header = DialogUtils.createColoredPanel("TabbedPane.selected", Color.LIGHT_GRAY);
			header.setLayout(new BorderLayout());

			JComponent summaryContent = this.summaryBrowser.getComponent(dialogs);
			summaryContent.setOpaque(false);
			summaryContent.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
			header.add(summaryContent, BorderLayout.CENTER);
			tabHeader = header;
			

			contentComponent = this.contentBrowser.getComponent(dialogs);
			JScrollPane pane = DialogUtils.createScrollPane(contentComponent);
			pane.setBorder(BorderFactory.createEmptyBorder());
			JPanel content = new JPanel(new BorderLayout());
			content.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
			content.add(pane, BorderLayout.CENTER);
			tabbedContent = content;

			scrollPane = new JScrollPane(tabHeader, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());

			// A font change on the header alters its preferred size, so the viewport is resized
			// again, but only while the header scroll pane is visible.
			summaryContent.addPropertyChangeListener("font", new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
					if (scrollPane.isVisible()) {
						scheduleResize();
					}
				}
			});
		}

		/**
		 * Header and body are filled first, and the resize is deferred so it reads the header's
		 * preferred size after the new content has been set.
		 */
		public void showArticle(Article article) {
			String summary = contentRenderer.renderArticleHeader(article);
			summaryBrowser.setContent(summary);

			String content = contentRenderer.renderArticleContent(article);
			contentBrowser.setContent(content);

			scheduleResize();
		}

		public void showItem(final ConfigurableFeed item) {
			if (item instanceof Feed) {
				Feed feed = (Feed) item;

				String summary = contentRenderer.renderFeedHeader(feed);
				summaryBrowser.setContent(summary);

				String content = contentRenderer.renderFeedContent(feed);
				// The body is still rendered first; an invalid feed then has that HTML replaced by
				// the note text from renderFeedText.
				if (!feed.isValid()) {
					content = contentRenderer.renderFeedText(feed);
				}
				contentBrowser.setContent(content);
			} else {
				// Anything that is not a Feed switches the viewer back to the empty state,
				// removing this view's components from the host.
				clear();
			}

			scheduleResize();

		}

		/**
		 * Swaps the state before attaching, so later requests go to the empty view; the empty
		 * view's attachTo removes this view's header and body from the shared host.
		 */
		public void clear() {
			currentView = emptyView;
			emptyView.attachTo(host);
			emptyView.clear();
			
			scheduleResize();
		}

		/**
		 * Removes whatever the previous state added before putting the header in NORTH and the
		 * body in CENTER.
		 */
		public void attachTo(JPanel host) {
			this.host = host;
			host.removeAll();
			host.add(scrollPane, BorderLayout.NORTH);
			host.add(tabbedContent, BorderLayout.CENTER);
			
			refresh();
		}
		
		private void refresh() {
			host.invalidate();
			host.validate();
			host.repaint();
		}

		/**
		 * invokeLater runs the resize as a later event on the Swing event thread instead of during
		 * the current call.
		 */
		private void scheduleResize() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					resizeHeader();
				}
			});
		}
		
		/**
		 * Sizes the header viewport to the preferred size of the header.
		 */
		private void resizeHeader() {
			// The width is kept at its current value and only the height follows the header,
			// because the header is stretched across the top of the host.
			Dimension size = tabHeader.getPreferredSize();
			JViewport viewport = scrollPane.getViewport();
			viewport.setPreferredSize(size);
			viewport.setSize(viewport.getSize().width, size.height);

			refresh();
		}
	}

	/**
	 * The idle state: it adds no components and only forwards display requests after switching to
	 * the tabbed view.
	 */
	public class SingleBrowserView implements HtmlViewState {

		private JPanel host;

		public void showArticle(Article article) {
			// activateTabbedView must reassign currentView before the call is forwarded; without
			// that, currentView would still be this object and the call would recurse.
			activateTabbedView();
			currentView.showArticle(article);
		}

		public void showItem(ConfigurableFeed item) {
			activateTabbedView();
			currentView.showItem(item);
		}

		/**
		 * Already empty; this is also the state that TabbedBrowserView.clear switches to before
		 * calling it.
		 */
		public void clear() {
			// NOP
		}

		/**
		 * Clears the host and validates and repaints it, so the panel shows empty instead of the
		 * previous view's stale layout.
		 */
		public void attachTo(JPanel host) {
			this.host = host;
			this.host.removeAll();
			this.host.invalidate();
			this.host.validate();
			this.host.repaint();
		}

		private void activateTabbedView() {
			currentView = tabbedView;
			currentView.attachTo(host);
		}

	}

	/**
	 * The contract of each display state: show an article, show a feed, clear, and attachTo, which
	 * must fill the given panel with the state's components.
	 */
	private interface HtmlViewState {

		void showArticle(Article article);

		void showItem(ConfigurableFeed item);

		void clear();

		void attachTo(JPanel host);
	}

	/**
	 * Inner <code>BrowserComponent</code> factory.
	 * 
	 */
	private static class BrowserComponentFactory {

		/**
		 * One listener instance is installed on every browser this factory creates, so link clicks
		 * from the header and the body go through the same UrlHandler.
		 */
		private BrowserLinkListener linkListener;

		private Preferences settings;

		private UrlHandler context;

		public BrowserComponentFactory(BootContext context) {
			this.context = context;
			settings = context.getUserPreferences();

			linkListener = new BrowserLinkListener();
		}

		/**
		 * Creates a new browser component instance of the class named by the
		 * <code>agileRss.browserComponent</code> system property.
		 * If the property is not set or if the component could not be loaded, the
		 * <code>JEditorPaneComponent</code> is used as fallback.
		 *
		 * @return the newly created <code>BrowserComponent</code>
		 */
		public BrowserComponent createComponent(DialogHandler dialogs) {
			BrowserComponent browser = null;
			// A class name given with -DagileRss.browserComponent is tried first; when it is
			// absent or fails to load, browser stays null and the default is used.
			String browserClass = System.getProperty("agileRss.browserComponent");
			if (null != browserClass) {
				browser = loadBrowserComponent(browserClass);
			}
			if (null == browser) {
				browser = createDefaultBrowser();
			}
			// Only checked when assertions are enabled; createDefaultBrowser returns a new object,
			// so this holds whenever the fallback runs.
			assert null != browser : "No browser component loaded!";

			if (browser.supportsStyleSheet()) {
				applyStyleSheet(browser);
			}

			// install the link listener
			browser.addBrowserComponentListener(linkListener);

			// Each created component gets the preferred font and is passed to the preferences
			// object through registerComponent.
			Font font = settings.getFont();
			JComponent component = browser.getComponent(dialogs);
			component.setFont(font);
			settings.registerComponent(component);
			return browser;
		}

		/**
		 * Returns null instead of throwing on a missing class, a class that cannot be instantiated
		 * or accessed, or one that does not implement BrowserComponent, so createComponent can
		 * fall back.
		 */
		private BrowserComponent loadBrowserComponent(String name) {
			BrowserComponent browser = null;
			try {
				// Loads through this class's own class loader and uses the no-argument
				// constructor, so the named class must have one.
				Object instance = getClass().getClassLoader().loadClass(name).newInstance();
				if (instance instanceof BrowserComponent) {
					browser = (BrowserComponent) instance;
				} else {
					logger.warn("Instance of specified browser component class " + name + 
							" does not respect the browser interface! The app default browser is to be used!");
				}
			} catch (ClassNotFoundException cnfne) {
				logger.warn("Could not access specified browser component class "
						+ name + "! The app default browser is to be used!", cnfne);
			} catch (InstantiationException ie) {
				logger.warn("Could not create instance of specified browser component class " + 
						name + "! The app default browser is to be used!", ie);
			} catch (IllegalAccessException iae) {
				logger.warn("Could not access specified browser component class " 
						+ name + "! The app default browser is to be used!", iae);
			}
			return browser;
		}

		private void applyStyleSheet(BrowserComponent browser) {
			String rules = null;
			// The stylesheet is read from the classpath; a missing resource leaves rules null and
			// the browser keeps its own styles.
			InputStream stream = getClass().getClassLoader().getResourceAsStream("style/style.css");
			if (null != stream) {
				BufferedReader reader = null;
				try {
					// No charset is given, so the file is decoded with the platform default.
					reader = new BufferedReader(new InputStreamReader(stream));
					StringBuilder content = new StringBuilder();
					String line = null;
					while (null != (line = reader.readLine())) {
						content.append(line);
						// Lines are rejoined with a newline, so any original line endings come out
						// as newlines.
						content.append("\n");
					}
					// Assigned only after the whole file is read, so an IOException partway
					// through leaves rules null rather than applying a partial stylesheet.
					rules = content.toString();
				} catch (IOException ie) {
					logger.warn("Could not read stylesheet rules!", ie);
				} finally {
					StreamUtils.closeQuietly(stream);
				}
			}
			if (null != rules) {
				browser.setStyleSheetRules(rules);
			}
		}

		/**
		 * Creates the default editor pane based <code>BrowserComponent</code>.
		 */
		private BrowserComponent createDefaultBrowser() {
			return new JEditorPaneComponent();
		}
		
		private class BrowserLinkListener implements LinkListener {

			/**
			 * Hands every clicked link to the BootContext, held here as a UrlHandler.
			 */
			public void onLinkClicked(URL url) {
				context.openUrl(url);
			}

		}

	}

	/**
	 * Rendering related issues of HTML content are defined in this inner class.
	 * 
	 */
	private static class HtmlContentRenderer {

		/**
		 * All labels are looked up once in the constructor from the Messages bundle and reused for
		 * every render.
		 */
		private final String sourceLabel;

		private final String feedLabel;

		private final String articleLabel;

		private final String dateLabel;

		private final String enclosureLabel;

		private final String enclosureLabelPlural;

		private final String authorLabel;

		private final String authorsLabel;

		private final String pubDateLabel;

		private final String categoryLabel;

		private final String categoriesLabel;

		private final String readMoreMessage;

		private final String copyrightLabel;

		private final String languageLabel;

		public HtmlContentRenderer(Messages messages) {
			feedLabel = messages.getString("htmlRenderer.feed.label");
			sourceLabel = messages.getString("htmlRenderer.source.label");
			articleLabel = messages.getString("htmlRenderer.article.label");

			dateLabel = messages.getString("htmlRenderer.date.label");
			pubDateLabel = messages.getString("htmlRenderer.pubDate.label");
			// Both enclosure labels come from the same message key, formatted with the argument
			// "s" for the plural and an empty string for the singular.
			enclosureLabelPlural = messages.format("htmlRenderer.enclosure.label", new Object[]{"s"});
			enclosureLabel = messages.format("htmlRenderer.enclosure.label", new Object[]{""});
			authorsLabel = messages.getString("htmlRenderer.authors.label");
			authorLabel = messages.getString("htmlRenderer.author.label");
			categoriesLabel = messages.getString("htmlRenderer.categories.label");
			categoryLabel = messages.getString("htmlRenderer.category.label");
			readMoreMessage = messages.getString("htmlRenderer.readMoreMessage");

			copyrightLabel = messages.getString("htmlRenderer.copyright.label");
			languageLabel = messages.getString("htmlRenderer.language.label");
		}

		/**
		 * Renders the header of a feed.
		 *
		 * @param feed the selected feed
		 * @return the HTML content of the feed header, non-null
		 */
		public String renderFeedHeader(Feed feed) {
			TimerHandle monitor = PerformanceMonitor.startMonitor("HtmlRenderer.getFeedHeader()");

			PageInfo model = toRenderData(feed);

			String feedSubtitle = model.getSubtitle();
			// A null or empty subtitle falls back to the summary, so a feed with only a summary
			// still gets a header line.
			if (null == feedSubtitle || 0 == feedSubtitle.length()) {
				feedSubtitle = model.getSummary();
			}
			String feedUrl = model.getUrl();

			StringWriter writer = new StringWriter();
			FeedHeaderTemplate template = new FeedHeaderTemplate();
			try {
				boolean valid = feed.isValid();
				template.renderAndFlush(writer, feedLabel, feedSubtitle, 
						sourceLabel, feedUrl, valid);
			} catch (IOException ie) {
				logger.warn("Could not render the HTML content of feed " + feed, ie);
			}

			// After an IOException the writer holds only what was written before the failure,
			// possibly nothing, so the result is non-null but may be partial.
			String result = writer.toString();

			monitor.stop();

			return result;
		}

		/**
		 * Renders the feed's content.
		 *
		 * @param feed the currently selected feed
		 * @return the HTML content of feed, non-null
		 */
		public String renderFeedContent(Feed feed) {
			TimerHandle monitor = PerformanceMonitor.startMonitor("HtmlRenderer.getFeedContent()");

			PageInfo model = toRenderData(feed);

			String feedCopyright = model.getContent();
			String feedDescription = model.getDescription();
			String feedUrl = model.getUrl();
			Timestamp lastUpdate = model.getUpdated();
			// A feed with no update time gets an empty date string instead of a call to
			// formatDate.
			String lastUpdateStr = (null != lastUpdate) ? formatDate(lastUpdate) : "";

			StringWriter writer = new StringWriter();
			FeedContentProxy template = new FeedContentProxy();
			try {
			template.renderFeedBody(writer, feedDescription, feedCopyright, 
					null, feedUrl, null,
					copyrightLabel, languageLabel, lastUpdateStr, pubDateLabel);
			} catch(IOException ie) {
				logger.warn("Could not render the HTML content of feed " + feed, ie);
			}

			String result = writer.toString();

			monitor.stop();

			return result;
		}

		/**
		 * Renders the text when feed is invalid.
		 *
		 * @param feed the currently selected feed
		 */
		public String renderFeedText(Feed feed) {
			PageInfo model = toRenderData(feed);

			// Only the note is used; the header is still rendered separately by renderFeedHeader.
			String feedNote = model.getNote();
			
			StringWriter writer = new StringWriter();
			InvalidRefreshableFeedTemplate template = new InvalidRefreshableFeedTemplate();
			try {
				template.renderAndFlush(writer, feedNote);
			} catch(IOException ie) {
				logger.warn("Could not render the HTML content of feed " + feed, ie);
			}

			return writer.toString();
		}

		
		/**
		 * Renders the article header of a selected article.
		 *
		 * @param item the selected article
		 * @return the HTML content for a given article, non-null value
		 */
		public String renderArticleHeader(Article item) {
			TimerHandle monitor = PerformanceMonitor.startMonitor("HtmlRenderer.getArticleHeader()");
			
			// The feed part of the article header uses the owning feed's subtitle and URL, with no
			// fallback to the summary as in renderFeedHeader.
			PageInfo pageModel = toRenderData(item.getFeed());
			ListHolder model = toArticleData(item);
			
			String articleLink = model.getLink();
			String articleHeadline = model.getHeadline();
			String articleDate = formatDate(model.getDate());
			
			String pageTitle = pageModel.getSubtitle();
			String pageUrl = pageModel.getUrl();
			StringWriter writer = new StringWriter();
			ArticleHeaderTemplate template = new ArticleHeaderTemplate();
			try {
				template.renderAndFlush(writer, feedLabel, pageTitle,
						pageUrl, articleLabel, articleHeadline, articleLink, 
						dateLabel, articleDate);
			} catch(IOException ie) {
				logger.warn("Could not render the HTML content of article " + item, ie);
			}
			
			String result = writer.toString();
			
			monitor.stop();
			
			return result;
		}

		/**
		 * Renders the article's content in HTML format.
		 *
		 * @param item the selected article
		 * @return the HTML formatted article, non null
		 */
		public String renderArticleContent(Article item) {
			TimerHandle monitor = PerformanceMonitor.startMonitor("HtmlRenderer.getArticleContent()");

			ListHolder model = toArticleData(item);
			
			String description = model.getDescription();
			// With the feed's plain-text setting on, the description is escaped and wrapped in pre
			// tags, so markup shows as literal text with its line breaks kept.
			if (isPlainText(item)) {
				description = "<pre>" + escapeHtml(description) + "</pre>";
			}
			
			String link = model.getLink();
			Collection enclosures = model.getEnclosures();
			Collection authors = model.getAuthors();
			Collection categories = model.getCategories();

			String enclosureStr = enclosureLabel;
			// The plural label is chosen only for more than one entry; zero or one gets the
			// singular. For example, two authors select authorsLabel and one category selects
			// categoryLabel. The three collections must be non-null because size is called on
			// each.
			if (enclosures.size() > 1) {
				enclosureStr = enclosureLabelPlural;
			}
			String authorStr = authorLabel;
			if (authors.size() > 1) {
				authorStr = authorsLabel;
			}
			String categoryStr = categoryLabel;
			if (categories.size() > 1) {
				categoryStr = categoriesLabel;
			}
			
			StringWriter writer = new StringWriter();
			ArticleContentProxy template = new ArticleContentProxy();	
			try {
				template.renderArticle(writer, description, link, readMoreMessage,
					enclosures, authors, categories, enclosureStr, 
					authorStr, categoryStr);
			} catch(IOException ie) {
				logger.warn("Could not render the HTML content of article " + item, ie);
			}
			

			String result = writer.toString();

			monitor.stop();

			return result;
		}

		private boolean isPlainText(Article item) {
			return item.getFeed().getSettings().getBoolean(FeedSettings.SHOW_ARTICLE_CONTENT_AS_PLAIN_TEXT);
		}

		/**
		 * Replaces the five HTML-special characters with entities and copies every other character
		 * unchanged; for example a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. Null input returns
		 * null.
		 */
		private static String escapeHtml(String text) {
			if (null == text) {
				return null;
			}
			StringBuilder escaped = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
				}
			}
			return escaped.toString();
		}

		/**
		 * Renders an empty HTML page.
		 *
		 * @return the non-null HTML rendered content
		 */
		public String emptyPage() {
			return "<html><body bgcolor=\"white\"></body></html>";
		}

		/**
		 * All dates in the rendered HTML go through DateUtils.formatTimestamp, so the format is
		 * set in one place.
		 */
		private String formatDate(Timestamp timestamp) {
			return DateUtils.formatTimestamp(timestamp);
		}

		
		/**
		 * Fills one PageInfo from the feed in a fixed order: describeInfo, then describeName for
		 * Feed instances only, then visit.
		 */
		private PageInfo toRenderData(ConfigurableFeed item) {
			PageInfo model = new PageInfo();
			item.describeInfo(model);
			if (item instanceof Feed) {
				((Feed) item).describeName(model);
			}
			item.visit(model);
			return model;
		}
		
		/**
		 * The article writes its fields and then its remaining data into the same ListHolder,
		 * which the render methods read back.
		 */
		private ListHolder toArticleData(Article item) {
			ListHolder model = new ListHolder();
			item.writeFields(model);
			item.writeTo(model);
			return model;
		}
	}

}
