package com.teldarex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The program's name, version and build, as the build wrote them in
 * <tt>/app.properties</tt>, and its data folder: the system property
 * <tt>agilerss.dataDir</tt>, or <tt>.agilerss</tt> in the user's home.
 */
public class AppUtils {
	private static final Logger logger = Logger.getLogger(AppUtils.class);
	private static final Properties build = new Properties();

	static {
		// Without /app.properties the build values stay unset: getName, getVersion and
		// getBuildTimestamp then return null, and getBuildSuffix returns "".
		InputStream in = AppUtils.class.getResourceAsStream("/app.properties");
		try {
			if (null != in) {
				build.load(in);
				in.close();
			}
		} catch (IOException e) {
			logger.warn("Could not read the build information", e);
		}
	}

	public static String getName() {
		return build.getProperty("name");
	}

	public static String getVersion() {
		return build.getProperty("version");
	}

	public static String getBuildTimestamp() {
		return build.getProperty("buildTimestamp");
	}

	public static String getBuildSuffix() {
		return build.getProperty("buildSuffix", "");
	}

	/**
	 * Creates the folder and any missing parents on every call; a folder that already exists is
	 * left as it is.
	 */
	public static String getDataDir() {
		String dir = System.getProperty("agilerss.dataDir");
		if (null == dir) {
			dir = new File(System.getProperty("user.home"), ".agilerss").getPath();
		}
		new File(dir).mkdirs();
		return dir;
	}
}
