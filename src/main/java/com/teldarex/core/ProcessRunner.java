package com.teldarex.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Executes processes and optionally copies their output onto stdout with prefixes.
 */
public class ProcessRunner {
    private static final Logger log = Logger.getLogger(ProcessRunner.class);
    /**
     * All helper threads share this group so that the shutdown hook can interrupt them together.
     */
    private static final ThreadGroup spawnerGroup = new ThreadGroup("spawner");

    static {
        //Register shutdown hook and gracefully stop all threads
        Thread shutdown = new Thread() {
            @Override
            public void run() {
                // Interrupting the group calls interrupt() on each thread. For a StreamPumper this
                // also closes its reader, which unblocks readLine.
                spawnerGroup.interrupt();
            }
        };
        Runtime.getRuntime().addShutdownHook(shutdown);
    }

    /**
     * Executes a process in the current working directory by using {@link Runtime#exec(String)}.
     * <br>
     * If <code>prefixStreams</code> is set, copies all read data from the called application onto
     * <b>System.out</b> with associated prefixes.
     *
     * @param command the command that is to be executed
     * @param prefixStreams flag if the stdout/stderr stream of the executed process or command should be prefixed
     * @return the created process
     * @throws IOException in case of an IO error
     * @see #exec(String[], boolean)
     */

    public static Process exec(String command, boolean prefixStreams) throws IOException

    {

        log.debug("Starting: exec(" + command + ", " + prefixStreams + ")");

        String workingDir = System.getProperty("user.dir");


        // Runtime.exec(String) splits the command on whitespace, so a quoted argument containing
        // spaces is not kept as one token.
        Process proc = Runtime.getRuntime().exec(command, null, new File(workingDir));

        handleStreams(prefixStreams, proc);

        return proc;

    }

    /**
     * Executes a process in the current working directory by using {@link Runtime#exec(String[])}.
     *
     * @param command    the commands that are to be executed
     * @param prefixStreams flag if the stdout/stderr stream of the executed process or command should be prefixed
     * @return the created process
     * @throws IOException in case of an IO error to be thrown
     * @see #exec(String, boolean)
     */

    public static Process exec(String command[], boolean prefixStreams) throws IOException {

        log.debug("Starting: exec(" + command + ", " + prefixStreams + ")");

        String workingDir = System.getProperty("user.dir");

        // Each array element is passed as one argument, with no splitting.
        Process proc = Runtime.getRuntime().exec(command, null, new File(workingDir));

        handleStreams(prefixStreams, proc);

        return proc;

    }

    private static void handleStreams(boolean prefixStreams, final Process proc) {
        if (prefixStreams) {

            // The pumps read stdout and stderr so the process does not block on full pipe buffers.
            startStreamPumps(proc);

            // Spawn a thread to wait for process exit code
            Runnable waiter = new Runnable() {

                public void run() {

                    try {

                        // This thread is not made a daemon. It lives until the process exits or
                        // the shutdown hook interrupts it.
                        proc.waitFor();

                    } catch (InterruptedException e) {
                        // OK- this thread ends when we tell it to

                    }

                }

            };


            new Thread(spawnerGroup, waiter).start();
        } else {
            // close always the input; the output is read and dropped, so that the process can write it
            StreamUtils.closeQuietly(proc.getOutputStream());
            // Both output streams are drained, so a process that writes a lot does not block.
            discard(proc.getErrorStream());
            discard(proc.getInputStream());
        }
    }

    private static void discard(final InputStream stream) {
        Thread reader = new Thread(spawnerGroup, new Runnable() {
            public void run() {
                try {
                    stream.transferTo(OutputStream.nullOutputStream());
                } catch (IOException e) {
                    // ignored
                }
                StreamUtils.closeQuietly(stream);
            }
        });
        // Daemon, so draining never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    private static void startStreamPumps(final Process proc) {
        StreamPumper errPump = new StreamPumper(proc.getErrorStream(), "[ERR]");
        errPump.start();
        StreamPumper outPump = new StreamPumper(proc.getInputStream(), "[OUT]");
        outPump.start();
    }

    /**
     * A stream pumper for {@link InputStream}s. Reads the streams line by line
     * and outputs the read lines onto <b>System.out</b> with preceding prefix.
     */
    private static class StreamPumper extends Thread {

        private final BufferedReader din;
        private final String prefix;

        public StreamPumper(InputStream inputStream, String prefix) {
            super(spawnerGroup, "pumper " + prefix);
            // InputStreamReader decodes with the platform default charset.
            this.din = new BufferedReader(new InputStreamReader(inputStream));
            this.prefix = prefix;
        }

        @Override
        public void interrupt() {
            // A readLine blocked on a pipe does not react to an interrupt. Closing the reader
            // makes it fail with IOException so run() can end.
            super.interrupt();
            try {
                din.close();
            } catch (IOException e) {
                // ignored
            }
        }

        @Override
        public void run() {
            try {
                String line = null;
                while ((line = din.readLine()) != null)
                    System.out.println(prefix + line);
            } catch (InterruptedIOException interrupt) {
                // The interrupt flag is restored, since catching the exception does not leave it
                // set.
                Thread.currentThread().interrupt();
                System.out.println("Stream with prefix " + prefix + " interrupted via InterruptedIOException");
            } catch (IOException e) {
                // An IOException after interrupt() comes from the closed reader and is reported as
                // an interruption, not as an error.
                if (!isInterrupted()) {
                    System.err.println("Error while monitoring the stream with prefix " + prefix);
                    e.printStackTrace();
                } else {
                    System.out.println("Stream with prefix " + prefix + " interrupted!");
                }

            }

        }
    }
}
