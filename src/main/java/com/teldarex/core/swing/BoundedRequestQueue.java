package com.teldarex.core.swing;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

/**
 * Requests that run one after the other on the event thread. At most the
 * given number wait: past it the oldest waiting request is dropped, and
 * {@link #clear()} drops all that have not run yet.
 */
public class BoundedRequestQueue {

	private final int capacity;

	private final LinkedList<Runnable> requests = new LinkedList<Runnable>();

	public BoundedRequestQueue(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void clear() {
		requests.clear();
	}

	public void enqueue(Runnable request) {
		synchronized (this) {
			requests.addLast(request);
			// With capacity 2, enqueueing C while A and B wait drops A.
			if (requests.size() > capacity) {
				requests.removeFirst();
			}
		}
		// One event is posted per enqueue, even for a dropped request. The extra events find the
		// list empty and do nothing.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				runNext();
			}
		});
	}

	private void runNext() {
		Runnable next;
		// The request runs outside the lock, so it may enqueue or clear without blocking.
		synchronized (this) {
			next = requests.poll();
		}
		if (null != next) {
			next.run();
		}
	}
}
