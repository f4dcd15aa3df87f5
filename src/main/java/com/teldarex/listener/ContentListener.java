package com.teldarex.listener;

import com.teldarex.feed2.Element;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Link;

import java.util.Collection;

public interface ContentListener  {
  void setChildren(Collection<FeedTree> children);
  void setElements(Collection<Element> elements);
  void setLinks(Collection<Link> links);
  void setLabel(String label);
  void setHint(String hint);
}
