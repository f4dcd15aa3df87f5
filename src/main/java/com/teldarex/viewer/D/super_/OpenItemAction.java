/*
 * Routes every kind of viewer action to one ItemWindow construction: an item selection opens that
 * item, while feed and folder selections open the feed's parent item instead. The newWindow flag
 * fixed at construction is passed unchanged to each window.
 */
package com.teldarex.viewer.D.super_;

import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.viewer.windows.ItemWindow;

import java.awt.event.ActionEvent;

/**
 * Opens a new viewer window for the selected item, optionaly in the same window.
 */
public class OpenItemAction extends AbstractViewerAction {
	private final ViewerService service;
	private final boolean newWindow;

	public OpenItemAction(String commandName, 
			ViewerService service, boolean newWindow) {
		super(commandName);
		this.service = service;
		this.newWindow = newWindow;
	}

	@Override
	protected void onItemAction(ActionEvent event, Item item) {
		openItem(item);
	}
	
	@Override
	protected void onFeedAction(ActionEvent event, ConfigurableFeed feed) {
		// Feeds are not opened themselves; the window is built for the item that owns the feed.
		openItem(feed.getParent());
	}
	
	@Override
	protected void onFolderAction(ActionEvent event, Feed feed) {
		openItem(feed.getParent());
	}

	private void openItem(Item parent) {
		// No reference to the window is kept, so the action holds no state beyond its two final
		// fields.
		new ItemWindow(parent, service, newWindow);
	}

}
