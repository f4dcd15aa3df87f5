/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop.Desktop (JDIC is served by no
 * registry): hands a mail to the desktop's mail client through
 * java.awt.Desktop where the desktop supports it; it logs the mailto address
 * it opens.
 */
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class Desktop {
	private static final Logger logger = Logger.getLogger(Desktop.class);

	public static void mail(Message message) throws DesktopException {
		URI mailto = URI.create("mailto:?subject=" + encode(message.getSubject()) + "&body="
				+ encode(message.getBody()));
		logger.info("Mail " + mailto);
		if (java.awt.Desktop.isDesktopSupported()
				&& java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.MAIL)) {
			try {
				java.awt.Desktop.getDesktop().mail(mailto);
			} catch (IOException e) {
				throw new DesktopException("Could not open the mail client", e);
			}
		} else {
			logger.warn("No mail client on this desktop for " + mailto);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(null == text ? "" : text, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
