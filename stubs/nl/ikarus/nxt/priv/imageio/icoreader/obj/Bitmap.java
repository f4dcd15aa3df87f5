package nl.ikarus.nxt.priv.imageio.icoreader.obj;

import java.awt.image.BufferedImage;

/*
 * Stand-in for the nl.ikarus.nxt ICO reader's Bitmap, which no registry
 * serves: the decoded image of an IconEntry, with only the member
 * FaviconCache calls.
 */
public class Bitmap {

	private final BufferedImage image;

	Bitmap(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
