package com.teldarex.feed;

import com.teldarex.core.Messages;
import com.teldarex.core.BundleFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

import org.apache.log4j.Logger;

public class OpmlFileSaver
{
	private static final Logger logger = Logger.getLogger(OpmlFileSaver.class);
    private final Messages messages;
	
    /**
     * Creates a opml saver. Its messages are loaded from the bundle
     * <code>opmlFileSaver</code>.
     * */
    public OpmlFileSaver()
    {
    	this.messages = BundleFactory.getBundle("opmlFileSaver");
    }
    
	/**
	 * Writes aOpml into the File given by <code>saveFile</code>.
	 * If a opml file already exists in the given location, it
	 * will be overwritten. Errors while writing are only logged.
	 * @param saveFile - the file in which the data will be saved.
	 * @param aOpml - the XML data representing the opml content. 
	 * @throws IOException if the file could not be opened or
	 * a stream could not be closed.
	 * */
	public void save(final File saveFile, final Reader aOpml)
		throws IOException
	{
    	final String opmlCreationMessage =
    		messages.getString("ioErrorDuringWritingOpml.message");
    	
    	final String saveFileName = saveFile.getAbsolutePath();
    	
    	BufferedWriter writer = null;
		// Opened before the try. If opening fails, the IOException leaves here and nothing needs
		// closing.
		writer = openWriter(saveFile);
    	final BufferedReader reader = new BufferedReader(aOpml);
    	
		try
		{
			String tempLine = "";
			// Each line is written followed by a single "\n", so line endings become "\n" and a
			// final newline is always added. For example, "a\r\nb" is written as "a\nb\n", and an
			// empty reader yields an empty file.
			while(null != (tempLine = reader.readLine()))
			{
				writer.write(tempLine);
				writer.write("\n");
			}
			
			writer.flush();
		} catch (final IOException e)
		{
			// Not rethrown, so saveOpml still shows its success message after a failed write.
			logger.error(opmlCreationMessage, e);
		} finally
		{
			try
			{
				if(null != writer)
				{
					writer.close();
				} 
			} catch(final IOException e)
			{
				final String message =
					"Could not close the output stream to file: "+saveFileName;
				logger.error(message);
				// Throwing here skips closing the reader below.
				throw new IOException(opmlCreationMessage);
			}
			
			//closes the reader
			try
			{
				reader.close();
			} catch(final IOException e)
			{
				final String message = "Could not close input stream!";
				logger.error(message);
				throw new IOException(opmlCreationMessage);
			}

		}
	}
	
    /**
     * Opens a {@link BufferedWriter}. It can be used to write a String.
     * 
     * @param file
     * @return BufferedWriter writing into the given file.
     * @throws IOException if the file could not be opened.
     * */
    private BufferedWriter openWriter(final File file) 
    	throws IOException
    {
    	OutputStream outputStream = null;
    	final String path = file.getAbsolutePath();
    	try
		{
			// An existing file is truncated and overwritten.
			outputStream = new FileOutputStream(file);
		} catch(final FileNotFoundException e)
		{
			logger.error("Could find the file: " + path);
			final String errorMessage =
				messages.format("ioErrorDuringCreationOpmlFile.message", path);

			throw new IOException(errorMessage);
		}
    	
    	// Without a charset argument, OutputStreamWriter encodes with the platform default
    	// charset.
    	return new BufferedWriter(new OutputStreamWriter(outputStream));
    }
    
	
}
