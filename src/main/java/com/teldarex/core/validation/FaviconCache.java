package com.teldarex.core.validation;

import com.teldarex.AppUtils;
import com.teldarex.core.UrlUtils;
import com.teldarex.net.UrlOpener;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import nl.ikarus.nxt.priv.imageio.icoreader.obj.Bitmap;
import nl.ikarus.nxt.priv.imageio.icoreader.obj.ICOFile;
import nl.ikarus.nxt.priv.imageio.icoreader.obj.IconEntry;

import org.apache.log4j.Logger;

/**
 * Static cache keyed by file name and shared across threads under a read-write lock. Null icons
 * are cached as well, so a missing or unreadable file is not checked again.
 */
public class FaviconCache {
	private static final Logger log = Logger.getLogger(FaviconCache.class);

	private static final Map<String, Icon> icons = new HashMap<String, Icon>();
	private static final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Scale the given icon down to the given size if it is larger than that size.
	 * @param icon The icon to scale; may not be null.
	 * @param size The width and height of the scaled icon.
	 * @return A new icon, scaled down when both dimensions exceed the given size.
	 */
	public static ImageIcon scaleIcon(ImageIcon icon, int size) {
		if(null == icon) {
			throw new IllegalArgumentException("The given image should not be null!");
		}

		int width = icon.getIconWidth();
		int height = icon.getIconHeight();
	
		ImageIcon favicon = null;
		// Scales only when both sides exceed size, and the result is always size by size. With
		// size 16, a 32x32 icon becomes 16x16, a 48x32 icon is stretched to 16x16, and a 32x16
		// icon is kept as is.
		if(size < width && size < height) {
			BufferedImage sized = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = sized.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(icon.getImage(), 0, 0, size, size, null);
			favicon = new ImageIcon(sized);
		}	
		else {
			// Do not scale the icon.
			favicon = new ImageIcon(icon.getImage());
		}
		
		return favicon;
	}


	/**
	 * Retrieves the icon from the given fileaname.
	 * @param fileName The name of the file that should be loaded.
	 * @return An icon loaded from the file cache. If the file does not exist, 
	 * or is not readable; null is returned.
	 */
	public static Icon getIcon(String fileName) {
		Icon icon = null;
		if(isCached(fileName)) {
			icon = getCached(fileName);
		}
		else {
			File file = new File(fileName);
			if(file.exists() && file.canRead()) {
				ImageIcon image = new ImageIcon(fileName);
				// Only COMPLETE counts as loaded. ERRORED or ABORTED give null, and the null is
				// cached below.
				if(image.getImageLoadStatus() != MediaTracker.COMPLETE) {
					// The image could not be fully loaded; return null
					image = null;
				}
				icon = image;
			}

			putCache(fileName, icon);
		}

		return icon;
	}

	/**
	 * Try to retrieve the favicon.ico file from the website located at the given url.
	 * If this file is not found, return null.
	 * 
	 * <br/>
	 * <b>Note:</b> This operation may take a few seconds to complete, it should be
	 * executed on a non-Event Dispatch Thread.<br/>
	 * @param url The url of the website.
	 * @return The favicon for the given URL, or null if the favicon was not found.
	 */
	public static ImageIcon loadFavicon(String url) {
		ImageIcon favicon = null;
		// The pixel size used both to pick the ICO entry and as the scale target.
		int size = 16;
		String faviconUrl = getFaviconUrl(url);

		// An empty string means the url did not start with the http prefix. Nothing is fetched and
		// null is returned.
		if(faviconUrl.length() > 0) {
			try {
				favicon = readIco(faviconUrl, size);
				
				if(null != favicon) {
					// Resize the favicon as some icons are larger than expected.
					favicon = scaleIcon(favicon, size);
				}
			} catch (IOException e) {
				// MalformedURLException is an IOException, so a bad url also ends here and yields
				// null.
				log.warn("Could not locate .ico file using URL " + faviconUrl, e);
			}
		}

		return favicon;
	}

	/**
	 * Save the given favicon to disk, so it can be loaded as fast as possible.
	 * @param favicon The favicon to save.
	 * @param id The id which is used to generate the filename of the favicon.
	 * @return The filename of the favicon as it is stored on the file-system.
	 * @throws IOException If the favicon could not be saved as PNG to disk.
	 */
	@SuppressWarnings("nls")
	public static String saveFavicon(ImageIcon favicon, Long id) throws IOException {
		if(null == favicon) {
			throw new IllegalArgumentException("The favicon should not be null!");
		}
		if(null == id) {
			throw new IllegalArgumentException("The id should not be null!");
		}

		File faviconDir = getFaviconDir();
		File faviconFile = new File(faviconDir, faviconFileName(id));
		String fileName = faviconFile.getAbsolutePath();

		Image image = favicon.getImage();
		if(log.isDebugEnabled()) {
			log.debug("Type of image to write " + image.getClass());
		}
		// The cast requires the Image to be a RenderedImage, such as the BufferedImage made by
		// scaleIcon or readIco. write returns false when no png writer accepts the image.
		if(!ImageIO.write((RenderedImage) image, "png", faviconFile)) {
			log.debug("WRITE NOT PERFORMED!");
			fileName = null;
		}
		else {
			// Keyed by the absolute path, so a later getIcon with that path is served from the
			// cache. Saving the same id again replaces the earlier entry.
			putCache(fileName, favicon);
		}

		return fileName;
	}

	/**
	 * Delete the given file from the disk, if a file name is given.
	 * @param fileName The name of the file to delete.
	 */
	public static void deleteFile(String fileName) {
		if(null != fileName) {
			File file = new File(fileName);
			// The cache entry for this file is kept, so getIcon can still return the old icon.
			file.delete();
		}
	}


	// ----------------------------------------------------------------------
	// Internal methods

	/**
	 * Put the given file name with the given icon in the icon cache.
	 * @param fileName The key used for the given icon in the cache.
	 */
	private static void putCache(String fileName, Icon icon) {
		lock.writeLock().lock();
		try {
			icons.put(fileName, icon);
		}
		finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Whether the given filename has already been added to the cache.
	 * @param fileName The key which should be used to select the icon.
	 * @return Whether the cache contains an entry for the given key.
	 * @see #getCached, #putCache
	 */
	private static boolean isCached(String fileName) {
		boolean contains = false;
		lock.readLock().lock();
		try {
			contains = icons.containsKey(fileName);
		}
		finally {
			lock.readLock().unlock();
		}

		return contains;
	}


	private static Icon getCached(String fileName) {
		Icon icon = null;
		lock.readLock().lock();
		try {
			icon = icons.get(fileName);
		}
		finally {
			lock.readLock().unlock();
		}

		return icon;
	}

	/**
	 * Get the directory where all favicons can be found. The method will create this directory
	 * if it does not yet exist.
	 * @return The directory where all favicons are stored; sub-directory of the {@link AppUtils#getDataDir() data dir}.
	 */
	private static File getFaviconDir() {
		File dataDir = new File(AppUtils.getDataDir());
		if(!dataDir.exists()) {
			// mkdir creates only the last level, so the data directory's parent must already
			// exist.
			dataDir.mkdir();
		}

		File faviconDir = new File(dataDir, "favicons/");
		if(!faviconDir.exists()) {
			faviconDir.mkdir();
		}

		return faviconDir;
	}

	/**
	 * Get the name for the favicon with the given id.
	 * @param id The id used to generate the name.
	 * @return  The name of the favicon (<code>favicon</code>, followed by the id, followed by the png extension.)
	 */
	@SuppressWarnings("nls")
	private static String faviconFileName(Long id) {
		// For example, id 42 gives "favicon42.png".
		return new StringBuilder().append("favicon").append(id).append(".").append("png").toString();
	}
	
	/**
	 * Build the url of the .ico file for the given url using the following logic:
	 * <ol>
	 * <li>If the given url is not prefixed by the http:// syntax, return the empty string.</li>
	 * <li>If a slash follows the host part, use everything up to that slash.</li>
	 * <li>Otherwise use the entire url.</li>
	 * <li>Append /favicon.ico.</li>
	 * </ol>
	 *
	 * @param url The url of the server for which the favicon should be retrieved.
	 * @return The website including /favicon.ico, or the empty string if the url does not start with http://.
	 * <b>Note:</b> The given url may <em>not</em> be <code>null</code>.
	 */
	@SuppressWarnings("nls")
	private static String getFaviconUrl(String url) {
		StringBuilder faviconUrl = new StringBuilder();
		String returnUrl = "";

		if(url.startsWith(UrlUtils.HTTP_PREFIX)) { 
			int firstSlash = url.substring(UrlUtils.HTTP_PREFIX.length()).indexOf("/");
			if(firstSlash > 0) {
				// Include everything up to the first slash
				faviconUrl.append(url.substring(0, UrlUtils.HTTP_PREFIX.length() + firstSlash));
			}
			else {
				// Use the entire url
				faviconUrl.append(url);
			}

			faviconUrl.append("/");
			faviconUrl.append("favicon.ico");
			returnUrl = faviconUrl.toString();
		}

		return returnUrl;
	}

	/**
	 * Reads the ICO file at the specified URL and returns an icon of the most appropriate size.
	 * @param url The url which should be read using {@link UrlOpener#openGzipStream(URL)}
	 * @param preferredSize The most appropriate size for the returned icon.
	 * @return An icon of the most appropriate size, or null if no icon could be found.
	 * @throws IOException May a failure occur while reading the ico file.
	 * @throws MalformedURLException May the given URL be incorrect
	 */
	private static ImageIcon readIco(String url, int preferredSize) throws MalformedURLException, IOException {
		InputStream stream = UrlOpener.openGzipStream(new URL(url));
		ImageInputStream in = ImageIO.createImageInputStream(stream);
		ImageIcon icon = null;

		try {
			ICOFile icoFile = new ICOFile(in);
			int entryCount = icoFile.getEntryCount();
			// An ICO file with no entries gives null.
			if(0 < entryCount) {
				int index = findEntryIndex(preferredSize, icoFile);
				IconEntry iconEntry = icoFile.getEntry(index);
				if(null != iconEntry) {
					Bitmap bitmap = iconEntry.getBitmap();
					if(null != bitmap) {
						BufferedImage image = bitmap.getImage();
						icon = new ImageIcon(image);
					}
				}
			}
		} finally {
			// The image stream is closed before the underlying stream it reads from.
			in.close();
			stream.close();
		}

		return icon;
	}


	/**
	 * The .ico file can contain multiple icons. This method will search for the icon which is most suited
	 * for the given size.
	 * @param preferredSize The preferred size for which the index should be returned.
	 * @param icoFile The ICO file which is opened
	 * @return The index of the ICO which is preferred.
	 */
	private static int findEntryIndex(int preferredSize, ICOFile icoFile) {
		Iterator iconIterator = icoFile.getEntryIterator();
		// Starts at 0, so the first entry is used when no entry matches exactly. The last exact
		// match wins: with entries 32, 16, 16 and size 16, index 2 is returned.
		int iconIndex = 0;

		// Match the size of the entry
		//    None found => Take the first icon
		//    One   found => take that one
		//    Two or more found => take the last one that matches

		int matchIndex = -1;
		while(iconIterator.hasNext()) {
			matchIndex++;
			IconEntry entry = (IconEntry) iconIterator.next();
			int height = entry.getHeight();

			if(preferredSize == entry.getWidth() && preferredSize == height) {
				// We select this index; size matches
				iconIndex = matchIndex;
			}
		}

		return iconIndex;
	}

	
}
