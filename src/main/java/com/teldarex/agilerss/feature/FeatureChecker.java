package com.teldarex.agilerss.feature;

/**
 * A FeatureChecker checks if a feature, identified by its key, is enabled or disabled.
 */
public interface FeatureChecker {

  /**
   * Looks up a feature by its raw key string.
   */
  boolean isEnabled(String featurekey);

  /**
   * Same check, using the string that the FeatureKey supplies.
   */
  boolean isEnabled(FeatureKey featureKey);

}
