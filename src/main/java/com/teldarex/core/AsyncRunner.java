package com.teldarex.core;

/** Run a Runnable in a separate Thread */
public class AsyncRunner {
	/**
	 * Each call starts a new thread; nothing waits for it or receives its exceptions.
	 */
	public static void runInThread(Runnable runnable) {
		new Thread(runnable).start(); 
	}
}
