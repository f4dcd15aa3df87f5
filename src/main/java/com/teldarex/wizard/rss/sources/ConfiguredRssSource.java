/*
 * Describes a source whose display name, base URL and category list are all read from messages
 * keys that start with a given prefix. Each category token is itself the prefix of its own
 * ".label" key. buildUrl appends the chosen category names to the base URL, each quoted and
 * separated by commas. For a base URL U and categories a and b, the result is U'a','b'. An empty
 * list gives U'.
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
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An RssSource whose display name, URL and categories are read from the
 * messages.
 */
public class ConfiguredRssSource implements RssSource {
    private final Logger log = Logger.getLogger(ConfiguredRssSource.class);
    private Messages context;

    private List<Category> categories;

    /**
     * Key prefix of the source in the messages
     */
    private String name;

    /**
     * URL of the OPML service
     */
    private String url;

    private String displayName;

    private List<Category> selectedCategories;

    public ConfiguredRssSource(String name, Messages context) {
        this.context = context;
        this.name = name;
        displayName = context.getString(this.name + ".displayName");
        categories = new ArrayList<Category>();
        loadCategories();
    }

    private void loadCategories() {
        String catList = context.getString(name + ".categories");
        url = context.getString(name + ".url");
        // For example, a value of "news|sport" under name.categories creates two categories, whose
        // labels are read from news.label and sport.label.
        for (String catPath : StringUtils.tokenize(catList, "|")) {
            String catLabel = context.getString(catPath + ".label");
            categories.add(new SimpleCategory(catPath, catLabel));

        }
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String getDisplayName() {

        return displayName;
    }

    @Override
    public URL buildUrl(List<Category> categories) {
        // The opening quote is added even before the first name, so the path always contains at
        // least one quote.
        String path = url + "'";

        for (Iterator<Category> i = categories.iterator(); i
                .hasNext();) {
            Category category = i.next();
            path += category.getName();
            // The separator depends on whether more names follow, so the last name is closed with
            // a single quote and has no trailing comma.
            if (i.hasNext())
                path += "','";
            else
                path += "'";
        }

        URL result = null;
        try {
            result = new URL(path);
        } catch (MalformedURLException e) {
            log.error("Invalid URL ", e);
        }

        return result;
    }

    @Override
    public void setSelectedCategories(List<Category> selectedCategories) {
        // Stores the caller's list reference as given.
        this.selectedCategories = selectedCategories;

    }

    @Override
    public FeedFilter.Matcher getFilter() {
        return null;
    }
}
