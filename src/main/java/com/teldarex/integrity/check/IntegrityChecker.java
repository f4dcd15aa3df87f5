package com.teldarex.integrity.check;

import com.teldarex.agilerss.ui.SettingsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Checks that every resource the installation must hold, as listed in
 * <tt>/integrity.list</tt> (one class path resource a line), is there and
 * readable.
 */
public class IntegrityChecker {
	private static final String LIST = "/integrity.list";
	private static final Logger logger = Logger.getLogger(IntegrityChecker.class);

	/**
	 * False until start() has run through the list.
	 */
	private boolean valid;

	public IntegrityChecker(SettingsStore settings) {
	}

	/**
	 * Runs the check.
	 * 
	 * @throws IOException
	 *             if the list of resources can't be read
	 */
	public void start() throws IOException {
		InputStream list = IntegrityChecker.class.getResourceAsStream(LIST);
		if (null == list) {
			throw new IOException("The installation is damaged: " + LIST + " is missing");
		}
		// Reset on each run; one missing resource makes it false.
		valid = true;
		BufferedReader reader = new BufferedReader(new InputStreamReader(list, StandardCharsets.UTF_8));
		try {
			String line;
			while (null != (line = reader.readLine())) {
				String resource = line.trim();
				// Blank lines are skipped. Every line is checked, so all missing resources get
				// logged, not only the first.
				if (resource.length() > 0 && !isReadable(resource)) {
					logger.error("Missing or unreadable resource: " + resource);
					valid = false;
				}
			}
		} finally {
			reader.close();
		}
	}

	/** @return whether every listed resource is intact */
	public boolean isValid() {
		return valid;
	}

	private boolean isReadable(String resource) {
		// List entries are written without a leading '/', which is added here.
		InputStream in = IntegrityChecker.class.getResourceAsStream("/" + resource);
		if (null == in) {
			return false;
		}
		try {
			try {
				// Reading every byte shows the resource is readable, not only present.
				in.readAllBytes();
				return true;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
