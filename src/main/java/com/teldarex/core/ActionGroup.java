package com.teldarex.core;

import javax.swing.Action;

/**
 * Labels actions from the messages kept under their ids.
 */
public class ActionGroup {
	private final Messages messages;

	/**
	 * Package-private: groups are made through ActionGroups.create.
	 */
	ActionGroup(Messages messages) {
		this.messages = messages;
	}

	/** Labels the action from the messages of the id, see {@link ActionConfigurer} */
	public void add(Action action, String id) {
		ActionConfigurer.configure(action, messages, id);
	}
}
