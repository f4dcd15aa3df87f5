package com.teldarex.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * This class can be very useful in order to get socket streams. 
 *
 */
public class SocketStreams {
    
    /**
     * Opens a reader on the socket's input stream.
     * @param socket Input socket stream. 
     * @return The Buffered Reader obtained starting from the input stream. 
     * @throws IOException The exception
     */
    public static BufferedReader openReader(Socket socket) throws IOException {
        // Uses the platform default charset, so both ends must agree on that encoding.
        return new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }
    
    
    /**
     * Opens a writer on the socket's output stream.
     * @param socket Input socket stream.
     * @return The PrintWriter obtained starting from the output stream. 
     * @throws IOException The exception
     */
    public static PrintWriter openWriter(Socket socket) throws IOException {
        // No autoflush: written data stays buffered until flush or close is called.
        return new PrintWriter(socket.getOutputStream());
    }

}
