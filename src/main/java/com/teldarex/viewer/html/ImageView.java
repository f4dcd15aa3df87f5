package com.teldarex.viewer.html;

import com.teldarex.core.event.ResourceListener;

import java.awt.Container;
import java.awt.Image;
import java.net.URL;
import java.util.Dictionary;

import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * The view of an IMG element. Its image comes from the document's image cache:
 * when it is not there yet, the document's ImageFetcher fetches it, and the
 * view shows it once it arrived.
 */
public class ImageView extends javax.swing.text.html.ImageView implements ResourceListener {

	public ImageView(Element element) {
		super(element);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setParent(View parent) {
		super.setParent(parent);
		Document document = getDocument();
		URL url = getImageURL();
		Object cache = document.getProperty("imageCache");
		Object fetcher = document.getProperty("imageFetcher");
		// Fetch only when the view is attached, the image has a URL, the document carries a cache
		// and a fetcher, and the image is not cached yet.
		if (null != parent && null != url && cache instanceof Dictionary && fetcher instanceof ImageFetcher
				&& null == ((Dictionary<URL, Image>) cache).get(url)) {
			((ImageFetcher) fetcher).fetch(url, (Dictionary<URL, Image>) cache, this);
		}
	}

	public void changed(URL url) {
		URL own = getImageURL();
		// Compares external forms because URL.equals may resolve host names.
		if (null != own && own.toExternalForm().equals(url.toExternalForm())) {
			// Updates the view for the arrived image, then repaints the container so it shows.
			changedUpdate(null, null, null);
			Container container = getContainer();
			if (null != container) {
				container.repaint();
			}
		}
	}
}
