package com.teldarex.wizard;

import com.teldarex.core.Messages;

/**
 * What the pages of a wizard share: a key-value store, the wizard's buttons
 * and its messages.
 */
public interface WizardHost {

	/**
	 * Pages pass values to later pages through this store, such as the chosen RSS source.
	 */
	void put(Object name, Object value);

	Object get(Object name);

	void remove(Object name);

	void navigate(NavigationEvent event);

	/**
	 * The wizard's messages.
	 */
	Messages getContext();
}
