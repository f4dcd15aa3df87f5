/*
 * Holds a shared read-only empty article list; adding to it throws UnsupportedOperationException.
 */
package com.teldarex.feed2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArticleLists {

    public static final List<Article> EMPTY_ARTICLES = Collections
            .unmodifiableList(new ArrayList<Article>());

}
