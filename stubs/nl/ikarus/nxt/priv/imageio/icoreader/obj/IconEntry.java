package nl.ikarus.nxt.priv.imageio.icoreader.obj;

import java.awt.image.BufferedImage;

/*
 * Stand-in for the nl.ikarus.nxt ICO reader's IconEntry, which no registry
 * serves: one icon of an ICOFile, with only the members FaviconCache calls.
 */
public class IconEntry {

	private final Bitmap bitmap;

	IconEntry(BufferedImage image) {
		bitmap = new Bitmap(image);
	}

	public int getWidth() {
		return bitmap.getImage().getWidth();
	}

	public int getHeight() {
		return bitmap.getImage().getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
