package com.teldarex.core.service;

import com.teldarex.viewer.FeedViewer;

import java.awt.Component;

/**
 * The view that shows the feeds, the parent of the windows it opens.
 */
public interface ViewerService {

	/**
	 * MainFrame returns itself, so its windows open over the main frame.
	 */
	Component getComponent();

	/** A new viewer of articles, for a window of its own */
	FeedViewer createViewer();
}
