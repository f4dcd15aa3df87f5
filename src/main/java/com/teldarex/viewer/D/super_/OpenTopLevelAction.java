package com.teldarex.viewer.D.super_;

import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.actions.WindowAction;
import com.teldarex.viewer.windows.TopLevelWindow;

import java.awt.event.ActionEvent;

/**
 * Opens the item's top-level ancestor in a window.
 */
public class OpenTopLevelAction extends WindowAction {
	private final ViewerService service;
	
	public OpenTopLevelAction(String selectedFeedName, ViewerService service) {
		super(selectedFeedName);
		this.service = service;
	}


	@Override
	protected void onItemAction(ActionEvent event, Item item) {
		Item topLevel = item;
		while (topLevel.getParent() != null) {
			topLevel = topLevel.getParent();
		}

		new TopLevelWindow(service, topLevel, item);
	}

}
