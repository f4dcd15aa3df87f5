package nl.ikarus.nxt.priv.imageio.icoreader.obj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import net.sf.image4j.codec.ico.ICODecoder;
import net.sf.image4j.codec.ico.ICOImage;

/*
 * Stand-in for the nl.ikarus.nxt ICO reader's ICOFile, which no registry
 * serves: only the members FaviconCache calls. It hands the decoding on to
 * image4j's ICODecoder.
 */
public class ICOFile {

	private final List<IconEntry> entries = new ArrayList<IconEntry>();

	/** Reads the icons of the ICO file in the stream */
	public ICOFile(ImageInputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		for (ICOImage image : ICODecoder.readExt(new ByteArrayInputStream(bytes.toByteArray()))) {
			entries.add(new IconEntry(image.getImage()));
		}
	}

	public int getEntryCount() {
		return entries.size();
	}

	public IconEntry getEntry(int index) {
		return entries.get(index);
	}

	public Iterator<IconEntry> getEntryIterator() {
		return entries.iterator();
	}
}
