package com.teldarex.core.scan;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * Finds the jars of a class loader's class path, through their manifests.
 */
public class JarScanner {
    private static final Logger logger = Logger.getLogger(JarScanner.class);

    /** Tells the listener of each jar the class loader reads */
    public static void scan(ClassLoader loader, JarScanListener listener) {
        // Reset first, so a new scan starts empty even when listing fails.
        listener.reset();
        try {
            Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
            while (manifests.hasMoreElements()) {
                URL manifest = manifests.nextElement();
                // Manifests of class directories, whose URLs are not jar URLs, are skipped.
                if ("jar".equals(manifest.getProtocol())) {
                    listener.scanJar(((JarURLConnection) manifest.openConnection()).getJarFileURL());
                }
            }
        } catch (IOException e) {
            // A failure ends the scan, and jars already reported stay reported.
            logger.warn("Could not scan the class path", e);
        }
    }
}
