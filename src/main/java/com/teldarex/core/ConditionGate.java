/*
 * One-shot gate: threads calling await block until some thread calls signal, after which the flag
 * stays set and every later await returns at once.
 */
package com.teldarex.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConditionGate {

	private final Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();
	private boolean signalled;

	public void await() throws InterruptedException {
		lock.lock();
		try {
			// The loop guards against spurious wakeups.
			while (!signalled) {
				condition.await();
			}
		} finally {
			lock.unlock();
		}
	}

	public void signal() {

		lock.lock();
		try {
			signalled = true;
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

}
