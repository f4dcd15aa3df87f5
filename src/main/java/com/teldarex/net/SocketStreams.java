package com.teldarex.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
        InputStream is = socket.getInputStream();
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader in = new BufferedReader(isr);
        return in;
    }
    
    
    /**
     * Opens a writer on the socket's output stream.
     * @param socket Input socket stream.
     * @return The PrintWriter obtained starting from the output stream. 
     * @throws IOException The exception
     */
    public static PrintWriter openWriter(Socket socket) throws IOException {
        OutputStream os = socket.getOutputStream();
        PrintWriter out = new PrintWriter(os);
        return out;
    }

}
