/*
 * Callback interface through which a producer hands an entry's enclosures, categories, authors,
 * description and link to a receiver, one setter each.
 */
package com.teldarex.listener;

import com.teldarex.feed2.Element;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Link;

import java.util.Collection;

public interface ContentListener  {
  void setEnclosures(Collection<FeedTree> enclosures);
  void setCategories(Collection<Element> categories);
  void setAuthors(Collection<Link> authors);
  void setDescription(String description);
  void setLink(String link);
}
