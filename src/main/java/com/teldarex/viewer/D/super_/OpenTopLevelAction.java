/*
 * Climbs from the selected item through its getParent links to the root ancestor and opens that
 * one in an ItemWindow, always passing true as the window flag.
 */
package com.teldarex.viewer.D.super_;

import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.viewer.windows.ItemWindow;

import java.awt.event.ActionEvent;

/**
 * Opens the item's top-level ancestor in a window.
 */
public class OpenTopLevelAction extends AbstractViewerAction {
	private final ViewerService service;
	
	public OpenTopLevelAction(String commandName, ViewerService service) {
		super(commandName);
		this.service = service;
	}


	@Override
	protected void onItemAction(ActionEvent event, Item item) {
		Item topLevel = item;
		// For a chain C to B to A where A has no parent, topLevel goes C, B, A and A is opened; an
		// item without a parent opens itself.
		while (topLevel.getParent() != null) {
			topLevel = topLevel.getParent();
		}

		new ItemWindow(topLevel, service, true);
	}

}
