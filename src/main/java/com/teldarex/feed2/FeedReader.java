/*
 * Turns a file into a FeedDocument through one parse call.
 */
package com.teldarex.feed2;

import java.io.File;

public interface FeedReader {

    FeedDocument parse(File file);

}
