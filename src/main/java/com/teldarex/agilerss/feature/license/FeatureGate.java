/*
 * Decides whether a feature is available from the licence it is given: a freeware licence enables
 * only the keys listed in FreewareFeatures, and any other licence type enables every key. The
 * constructor fixes the freeware flag once and also loads two property sets from the classpath
 * root.
 */
package com.teldarex.agilerss.feature.license;

import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.agilerss.feature.FeatureKey;
import com.teldarex.agilerss.feature.FreewareFeatures;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FeatureGate implements FeatureChecker {
  private boolean freeware;
  private final License licence;
  private Properties languages;
  private Properties images;

  private static final Logger logger = Logger.getLogger(FeatureGate.class);

  public FeatureGate(License licence) {
    this.licence = licence;
    if (LicenseType.FreewareLicence.equals(licence.getType())) { //$NON-NLS-1$
      freeware = true;
    } else {
      freeware = false;
    }

    logger.debug("Received License is Freeware? " + freeware);

    languages = new Properties();
    images = new Properties();

    loadProperties(languages, "/languages.conf"); //$NON-NLS-1$
    loadProperties(images, "/images.conf"); //$NON-NLS-1$
  }

  /**
   * A missing resource and a read failure are both only logged as warnings, which leaves the
   * Properties empty instead of failing construction.
   */
  private void loadProperties(Properties p, String resource) {
    InputStream in = getClass().getResourceAsStream(resource);

    try {
      if (null != in) {
        p.load(in);
      } else {
        String msg = "Couldn't get resources '" + resource + "'" + " from classpath !";
        logger.warn(msg);
      }
    } catch (IOException ex) {
      String msg = "Couldn't load resources '" + resource;
      logger.warn(msg, ex);
    }
  }

  /** The licence the features come from */
  public License getLicense() {
    return licence;
  }

  /**
   * Delegates to the string overload, so featureKey must not be null.
   */
  public boolean isEnabled(FeatureKey featureKey) {
    return isEnabled(featureKey.getKey());
  }

  public boolean isEnabled(String key) {
    boolean enabled;

    // Under freeware the key is trimmed before lookup, so " action.exit " matches "action.exit". A
    // null key fails here with a NullPointerException.
    if (freeware) {
      String clean = key.trim();
      enabled = FreewareFeatures.INSTANCE.contains(clean);
    } else {
      enabled = true;
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Check feature : " + key + " = " + enabled); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    return enabled;
  }
}
