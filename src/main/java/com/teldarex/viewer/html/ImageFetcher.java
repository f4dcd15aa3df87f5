package com.teldarex.viewer.html;

import com.teldarex.core.StreamUtils;
import com.teldarex.core.event.ResourceListener;
import com.teldarex.download.DownloadManager;
import com.teldarex.net.UrlOpener;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Dictionary;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Fetches the images of the shown document in the background through the
 * DownloadManager into the document's image cache, and tells the views that
 * wait for an image on the event thread when it arrived. Reading another
 * document resets it: the fetches under way stop.
 */
public class ImageFetcher {

	private static final Logger logger = Logger.getLogger(ImageFetcher.class);

	/**
	 * Volatile so a hub replaced by reset on one thread is seen by the next fetch on another.
	 */
	private volatile ResourceHub hub = new ResourceHub();

	private DownloadManager downloads;

	public void setDownloadManager(DownloadManager downloads) {
		this.downloads = downloads;
	}

	/** Fetches the image into the cache; the listener hears its URL when it is there */
	public void fetch(URL url, Dictionary<URL, Image> cache, ResourceListener listener) {
		// Without a download manager nothing is fetched and the listener is not registered.
		if (null != downloads) {
			hub.addListener(listener);
			// The task keeps this hub, so a task that finishes after reset notifies only the old
			// document's views.
			ResourceTask task = new ImageTask(hub, url, cache);
			hub.addTask(task);
			task.start();
		}
	}

	public void reset() {
		hub.stopTasks();
		// A fresh hub drops the listeners and tasks of the previous document.
		hub = new ResourceHub();
	}

	private class ImageTask implements ResourceTask, Runnable {

		private final ResourceHub owner;

		private final URL url;

		private final Dictionary<URL, Image> cache;

		private Future<?> download;

		ImageTask(ResourceHub owner, URL url, Dictionary<URL, Image> cache) {
			this.owner = owner;
			this.url = url;
			this.cache = cache;
		}

		/**
		 * Synchronized with stop, so stop sees the Future that start stored.
		 */
		public synchronized void start() {
			download = downloads.submit(this);
		}

		public synchronized void stop() {
			download.cancel(true);
		}

		public void run() {
			InputStream in = null;
			try {
				in = UrlOpener.openGzipStream(url);
				// The image is cached before the listeners are told, so a view finds it when it
				// updates.
				cache.put(url, Toolkit.getDefaultToolkit().createImage(in.readAllBytes()));
				// Listeners touch Swing views, so they run on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						owner.notifyListeners(url);
					}
				});
			} catch (IOException e) {
				// A failed image is only logged; its listeners are never notified.
				logger.warn("Could not fetch the image " + url, e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
	}
}
