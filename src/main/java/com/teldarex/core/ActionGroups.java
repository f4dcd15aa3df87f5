/*
 * Gives out action groups, which are otherwise built only inside this package.
 */
package com.teldarex.core;

/**
 * Creates action groups.
 */
public class ActionGroups {

	public static ActionGroup create(Messages messages) {
		return new ActionGroup(messages);
	}
}
