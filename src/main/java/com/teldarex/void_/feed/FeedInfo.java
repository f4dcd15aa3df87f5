/*
 * Holds a name, URL and e-mail, fixed at construction, and returns them through the Described and
 * Link interfaces; values are kept exactly as given, including null.
 */
package com.teldarex.void_.feed;

import com.teldarex.feed2.Described;
import com.teldarex.feed2.Link;

public class FeedInfo implements Described, Link {
    private final String name;
    private final String url;
    private final String email;

    public FeedInfo(String name,
                    String url,
                    String email) {
        this.name = name;
        this.url = url;
        this.email = email;
    }
    public String getUrl() {
        return url;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The e-mail of the author the info describes */
    @Override
    public String getEmail() {
        return email;
    }
}
