package com.teldarex.viewer;

import com.teldarex.viewer.commands.ViewerAction;

/**
 * Holds the actions of a view: its context menu and key bindings.
 */
public interface ActionContainer {

	void add(ViewerAction action);

	/** Adds a separator */
	void add();

	void updateUi();

	/**
	 * Installs the actions' context menu and key bindings in the host.
	 */
	void attach(ActionHost host);

	void listenTo(SelectionSource source);
}
