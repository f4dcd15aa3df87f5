/*
 * Collects image pack names from the jar URLs reported during a jar scan, then registers each name
 * with ImagePacks. scanJar must run before loadImagePacks, because loadImagePacks only walks the
 * names gathered so far; reset leaves those names in place.
 */
package com.teldarex.agilerss.images;

import com.teldarex.core.scan.JarScanListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

public class ImagePackScanner implements JarScanListener {
    private static final Logger LOG = Logger.getLogger(ImagePackScanner.class);

    private final Collection<String> imagePackNames;

    public ImagePackScanner() {
        imagePackNames = new ArrayList<String>();
    }
    
    public void loadImagePacks(ClassLoader classLoader) {
        for (String pack : imagePackNames) {
            ImagePacks.register(pack);
        }
    }
    
    public void scanJar(URL jarUrl) {
        String path = jarUrl.getFile();
        if (0 <= path.indexOf("/img_")) {
            // The name is the text between /img_ and the first .jar, so a path ending in
            // /lib/img_blue.jar yields the pack blue.
            String pack = path.substring(path.indexOf("/img_")+"/img_".length(), path.indexOf(".jar"));
            LOG.debug("Image pack "+pack+" identified in jar "+path);
            imagePackNames.add(pack);
        }
    }
    
    public void reset() {
    }
}
