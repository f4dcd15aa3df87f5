package com.teldarex.void_.feed;

import com.teldarex.feed2.Described;
import com.teldarex.feed2.Link;

public class FeedInfo implements Described, Link {
    private final String name;
    private final String url;
    private final String category;

    public FeedInfo(String name,
                    String url,
                    String category) {
        this.name = name;
        this.url = url;
        this.category = category;
    }
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** The e-mail of the author the info describes */
    @Override
    public String getEmail() {
        return category;
    }
}
