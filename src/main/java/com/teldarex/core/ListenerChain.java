/*
 * Keeps listeners in an immutable singly linked chain of ListenerNode. add and remove replace the
 * head, so a forEach already under way keeps walking the chain it started with.
 */
package com.teldarex.core;

import org.apache.log4j.Logger;

/** Mechanism for listener pattern. Signalling can occur in current thread. */
public class ListenerChain<L> {
	private volatile ListenerNode<L> head = null;
	private static final Logger LOG = Logger.getLogger(ListenerChain.class);

	public ListenerChain() {
	}

	public interface Consumer<L> {
		public void accept(L o);
	}

	public void add(L listener) {
		// Prepending means the newest listeners are notified first.
		head = new ListenerNode<L>(listener, head);
	}

	public void remove(L listener) {
		head = head.without(listener);
	}

	public void forEach(Consumer<L> consumer) {
		for (ListenerNode<L> n = head; n != null; n = n.next) {
			LOG.debug("Accept " + n);
			n.accept(consumer);
		}
	}

	public void clear() {
		head = null;
	}

}
