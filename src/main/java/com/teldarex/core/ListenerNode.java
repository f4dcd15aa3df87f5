/*
 * Immutable link of a listener chain.
 */
package com.teldarex.core;

import java.util.NoSuchElementException;

class ListenerNode<L> {

	private final L value;
	final ListenerNode<L> next;

	public ListenerNode(L value, ListenerNode<L> next) {
		this.value = value;
		this.next = next;
	}

	/**
	 * Matches by identity, copies the nodes ahead of the match, shares the tail after it, and
	 * throws when the listener is absent.
	 */
	public ListenerNode<L> without(L listener) {
		if (listener == value)
			return next;
		else if (null == next)
			throw new NoSuchElementException(listener.toString());
		else
			return new ListenerNode<L>(value, next.without(listener));
	}

	public void accept(ListenerChain.Consumer<L> consumer) {
		consumer.accept(value);
	}

}
