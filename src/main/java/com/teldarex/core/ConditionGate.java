package com.teldarex.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ConditionGate {

	private final Lock lock = new ReentrantLock();
	private final Condition condition = lock.newCondition();

	public void await() throws InterruptedException {
		lock.lock();
		try {
			condition.await();
		} finally {
			lock.unlock();
		}
	}

	public void signal() {

		lock.lock();
		try {
			condition.signalAll();
		} finally {
			lock.unlock();
		}
	}

}
