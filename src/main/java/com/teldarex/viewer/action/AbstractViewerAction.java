package com.teldarex.viewer.action;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.commands.MenuAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The base of the feed tree's actions. The action is enabled for the
 * selected item and runs on it by its type: a fetched {@link Feed} goes to
 * {@link #onFolderAction}, another {@link ConfigurableFeed} (a virtual feed)
 * to {@link #onFeedAction}, a folder to {@link #onItemAction}. Unless a
 * subclass says otherwise, a feed is run on as a virtual feed, and a virtual
 * feed as any item.
 */
public abstract class AbstractViewerAction extends AbstractAction implements MenuAction {

	private static final long serialVersionUID = 1L;
	private transient Item selection;

	protected AbstractViewerAction(String commandName) {
		super(commandName);
		// The command also names the action in key bindings.
		putValue(ACTION_COMMAND_KEY, commandName);
		setEnabled(false);
	}

	/**
	 * The listener events map to selections by item type: configured means a virtual feed, changed
	 * a fetched feed, status a folder.
	 */
	public void onFeedConfigured(ConfigurableFeed feed) {
		onFeedSelected(feed);
	}

	public void onFeedChanged(Feed feed) {
		onFolderSelected(feed);
	}

	public void onStatusChanged(Item folder) {
		onItemSelected(folder);
	}

	public void onUpdate() {
		reset();
	}

	/** A virtual feed was selected */
	public void onFeedSelected(ConfigurableFeed feed) {
		select(feed);
	}

	/** A fetched feed was selected */
	public void onFolderSelected(Feed feed) {
		select(feed);
	}

	/** A folder was selected */
	public void onItemSelected(Item folder) {
		select(folder);
	}

	/** Forgets the selection; the action is disabled */
	public void reset() {
		selection = null;
		setEnabled(false);
	}

	/** The selected item, or null */
	protected Item getSelection() {
		return selection;
	}

	private void select(Item item) {
		selection = item;
		// Any selection enables the action. Subclasses add their own conditions in setEnabled.
		setEnabled(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Feed is tested first. A fetched feed is also a ConfigurableFeed, as onFolderAction
		// shows, and would otherwise go to onFeedAction.
		if (selection instanceof Feed) {
			onFolderAction(e, (Feed) selection);
		} else if (selection instanceof ConfigurableFeed) {
			onFeedAction(e, (ConfigurableFeed) selection);
		} else if (null != selection) {
			onItemAction(e, selection);
		}
	}

	protected void onFeedAction(ActionEvent e, ConfigurableFeed feed) {
		onItemAction(e, feed);
	}

	protected void onFolderAction(ActionEvent e, Feed feed) {
		// By default a fetched feed runs as a virtual feed, which runs as any item.
		onFeedAction(e, feed);
	}

	protected abstract void onItemAction(ActionEvent e, Item item);
}
