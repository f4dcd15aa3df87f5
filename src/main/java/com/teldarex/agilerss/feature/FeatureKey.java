package com.teldarex.agilerss.feature;

/**
 * Represents a feature by its identifying key.
 */
public interface FeatureKey {

  /**
   * The string a FeatureChecker looks up when asked about this feature.
   */
  String getKey();
}
