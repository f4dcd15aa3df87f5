/*
 * Describes a source read from the messages keys key.type, key.toDisplay, key.name and
 * key.categories. Its categories are loaded the same way ConfiguredRssSource loads them. buildUrl
 * ignores the categories it is given. When the type is "local", it resolves the address as a
 * classpath resource. Otherwise it parses the address as a URL and throws MalformedURLException if
 * parsing fails. getFilter returns a matcher that accepts only the names of the categories last
 * passed to setSelectedCategories.
 */
package com.teldarex.wizard.rss.sources;

import com.teldarex.wizard.rss.Category;
import com.teldarex.wizard.rss.RssSource;
import com.teldarex.core.Messages;
import com.teldarex.core.StringUtils;
import com.teldarex.feed.filter.FeedFilter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The source is defined with an URL as well as a list of categories
 * 
 */
public class UrlRssSource implements RssSource {

	/**
	 * Takes a snapshot of the selected names when it is constructed, so a later call to
	 * setSelectedCategories does not change a matcher that already exists.
	 */
	private class NameMatcher implements FeedFilter.Matcher {

		private List<String> allowedNames;

		public NameMatcher() {
			// setSelectedCategories must have been called first, because selectedNames iterates
			// over selectedCategories.
			this.allowedNames = UrlRssSource.this.selectedNames();
		}

		public boolean matches(String category) {
			if (allowedNames.contains(category)) {
				return true;
			} else {
				return false;
			}

		}

	}

	private Messages context;

	private String type;
	private String toDisplay;
	private String address;
	private List<Category> selectedCategories;
	private List<Category> categories;
	private String key;

	public UrlRssSource(Messages context, String key) {
		this.context = context;
		this.key = key;
		this.type = context.getString(key + ".type");
		this.toDisplay = context.getString(key + ".toDisplay");
		this.address = context.getString(key + ".name");

		this.categories = new ArrayList<Category>();
		loadCategories();

	}

	private void loadCategories() {
		String catList = context.getString(this.key + ".categories");
		String[] cats = StringUtils.tokenize(catList, "|");

		for (int i = 0; i < cats.length; i++) {
			String catName = cats[i];
			String label = context.getString(catName + ".label");
			Category category = new SimpleCategory(catName, label);
			categories.add(category);

		}

	}

	public List<Category> getCategories() {

		return categories;
	}

	public String getDisplayName() {

		return toDisplay;
	}

	public URL buildUrl(List<Category> categories)
			throws MalformedURLException {
		URL url = null;

		if (type.equals("local")) {
			// Class.getResource resolves a relative path against this class's package, and returns
			// null when no resource is found.
			url = this.getClass().getResource(this.address);
		} else {

			url = new URL(this.address);
		}

		return url;
	}

	public void setSelectedCategories(List<Category> selectedCategories) {
		this.selectedCategories = selectedCategories;
	}

	private List<String> selectedNames() {
		List<String> result = new ArrayList<String>();

		// Keeps the selection order, and also keeps any duplicate names.
		for (Category cat : selectedCategories) {
			result.add(cat.getName());
		}

		return result;
	}

	public FeedFilter.Matcher getFilter() {
		return new NameMatcher();
	}

}
