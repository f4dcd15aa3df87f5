package com.teldarex.core.service;

import java.awt.Component;

/**
 * The view that shows the feeds, the parent of the windows it opens.
 */
public interface ViewerService {

	Component getComponent();
}
