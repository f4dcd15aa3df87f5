package com.teldarex.feed2;

/**
 * Receives stored categories: the values, then {@link #addCategory()}.
 */
public interface FeedPersister {

    void setName(String name);

    void setValue(String value);

    /**
     * Stores the name and value set since the last call as one category.
     */
    void addCategory();

}
