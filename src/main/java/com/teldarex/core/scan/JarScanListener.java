package com.teldarex.core.scan;

import java.net.URL;

/**
 * Told of each jar of the class path that a {@link JarScanner} finds.
 */
public interface JarScanListener {

    /** A scan starts */
    void reset();

    /**
     * The URL of the jar file itself, not of its manifest entry.
     */
    void scanJar(URL jarUrl);
}
