/*
 * Holds a feed's name, URL and description, each set once by the constructor; only name and URL
 * have getters.
 */
package com.teldarex.for_.cache;

public class NewsFeed {

  private final String url;
  private final String name;
  private final String description;
  
  public NewsFeed(final String name, final String url, final String description) {
    this.url = url;
    this.name = name;
    this.description = description;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getUrl() {
    return this.url;
  }
  
}
