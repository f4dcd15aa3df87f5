package com.teldarex.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {
    /**
     * A convenience method to close an <code>OutputStream</code> avoiding exceptions.
     */
    public static void closeQuietly(OutputStream output) {
        // A null stream is ignored and close failures are swallowed. The same applies to the other
        // overloads.
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * A convenience method to close an <code>InputStream</code> avoiding exceptions.
     */
    public static void closeQuietly(InputStream input) {
        if (null != input) {
            try {
                input.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * A convenience method to close a <code>Reader</code> avoiding exceptions.
     * 
     * @param input
     *            The <code>Reader</code> to close.
     */
    public static void closeQuietly(Reader input) {
        if (null != input) {
            try {
                input.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * A convenience method to close a <code>Writer</code> avoiding exceptions.
     * 
     * @param output
     *            The <code>Writer</code> to close.
     */
    public static void closeQuietly(Writer output) {
        if (null != output) {
            try {
                output.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * Copies all text coming from the <code>input</code> reader and prints it into {@code output}.
     * 
     * @param input
     *            reader to set the input stream
     * @param output
     *            writer to copy the text to
     * @throws IOException
     *             is thrown in case of a 'not ready' reader or writer
     */
    public static void copy(Reader input, Writer output) throws IOException {
        // need to handle reader and writer first
        BufferedReader in = null;
        // An existing BufferedReader or BufferedWriter is reused rather than wrapped a second
        // time.
        if (input instanceof BufferedReader) {
            in = (BufferedReader) input;
        } else {
            in = new BufferedReader(input);
        }

        BufferedWriter out = null;
        if (output instanceof BufferedWriter) {
            out = (BufferedWriter) output;
        } else {
            out = new BufferedWriter(output);
        }

        char[] buffer = new char[1024];
        int nMax;
        // Copies in chunks of up to 1024 chars until read returns -1.
        while (-1 != (nMax = in.read(buffer))) {
            out.write(buffer, 0, nMax);
        }
        // The flush pushes out anything held in a wrapping BufferedWriter. Neither stream is
        // closed; the caller keeps ownership.
        out.flush();
    }
}
