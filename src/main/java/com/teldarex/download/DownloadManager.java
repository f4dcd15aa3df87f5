package com.teldarex.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the downloads of the views, such as the images of the preview, in the
 * background, two at a time.
 */
public class DownloadManager {

	/**
	 * At most two downloads run at once, and the rest wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable download) {
			Thread thread = new Thread(download, "download");
			// Daemon threads don't keep the program from exiting while downloads run.
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Starts the download in the background; the future cancels it */
	public Future<?> submit(Runnable download) {
		return executor.submit(download);
	}
}
