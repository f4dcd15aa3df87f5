package com.teldarex.viewer.commands;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;

import javax.swing.Action;

/**
 * An action of the feed tree's menus, told of the item selected in the tree.
 */
public interface MenuAction extends Action {

	/** A virtual feed was selected */
	void onFeedConfigured(ConfigurableFeed feed);

	/** A folder was selected */
	void onStatusChanged(Item folder);

	/** A fetched feed was selected */
	void onFeedChanged(Feed feed);

	/** Nothing is selected */
	void onUpdate();
}
