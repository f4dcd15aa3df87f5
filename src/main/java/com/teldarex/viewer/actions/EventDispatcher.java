package com.teldarex.viewer.actions;

import com.teldarex.viewer.FeedListener;
import com.teldarex.viewer.FeedEventSource;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Event dispatcher.
 */
public
class EventDispatcher
  implements FeedEventSource
{
  /**
   * Listeners.
   */
  protected final Collection<FeedListener> listeners;

  /**
   * Event dispatcher.
   */
  public
  EventDispatcher()
  {
    // An ArrayList keeps duplicates, so a listener added twice is notified twice. A remove call
    // drops one occurrence only.
    listeners = new ArrayList<>();
  }

  /**
   * Adds listener.
   * @param l listener.
   */
  public
  void addListener(final FeedListener l)
  {
    // Nulls are rejected here so the notify loops never call a null listener.
    if (null == l) {
      throw new IllegalArgumentException("l cannot be null!");
    }

    synchronized (listeners) {
      listeners.add(l);
    }
  }

  /**
   * Removes listener.
   * @param l listener.
   */
  public
  void removeListener(final FeedListener l)
  {
    synchronized (listeners) {
      listeners.remove(l);
    }
  }

  /**
   * Notifies subscribers.
   * @param feed feed.
   */
  protected
  void notifyNew(final ConfigurableFeed feed)
  {
    // Iterating a copy keeps the lock released while listeners run. It also lets them add or
    // remove listeners without a ConcurrentModificationException.
    for (final FeedListener m : snapshot()) {
      m.feedConfigured(feed);
    }
  }

  /**
   * Notifies subscribers.
   * @param f feed.
   */
  protected
  void notifyFeed(final Feed f)
  {
    for (final FeedListener m : snapshot()) {
      m.feedChanged(f);
    }
  }

  /**
   * Notifies subscribers.
   * @param folder folder.
   */
  protected
  void notifyStatus(final Item folder)
  {
    for (final FeedListener m : snapshot()) {
      m.statusChanged(folder);
    }
  }

  /**
   * notifies subscribers.
   */
  protected
  void notifyUpdate()
  {
    for (final FeedListener m : snapshot()) {
      m.updated();
    }
  }

  /**
   * Makes a snapshot copy of listeners.
   * @return copy of a list of elements.
   */
  protected
  Collection<FeedListener> snapshot()
  {
    Collection<FeedListener> ret = null;

    synchronized (listeners) {
      // The copy is made under the same lock as add and remove, so it never sees a half-done
      // change.
      ret = new ArrayList<>(listeners);
    }

    return ret;
  }
}
