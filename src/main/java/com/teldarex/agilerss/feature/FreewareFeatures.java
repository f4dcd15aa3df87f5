/*
 * Holds the fixed list of feature keys that a freeware licence enables, and answers membership by
 * exact string match. The constructor is private, so the one shared instance is reached through
 * INSTANCE.
 */
package com.teldarex.agilerss.feature;

public class FreewareFeatures {
  public static final FreewareFeatures INSTANCE = new FreewareFeatures();
  private final String[] keys = { "httpProxy.useHttpProxy", "httpProxy.http.proxyHost", "httpProxy.http.proxyPort",
          "httpProxy.http.nonProxyHosts", "fonts.feedTreeFont", "fonts.articlesTableFont", "fonts.htmlRendererFont", "toolbarPrefs.general.showLabels",

          "action.refreshFeedFolder", "action.renameFeedFolder", "action.markAllReadFeedFolder", "action.newRefreshableFeed", "action.newFolder",
          "action.removeFeedFolder", "action.propertiesFeedFolder", "action.markArticleGroupAsRead", "action.markArticleGroupAsUnread", "action.removeArticleGroup",

          "generalFeeds.refresh", "generalFeeds.time",

          "action.exit", "action.about", "action.checkVersion", "action.import",
          "action.help",

          "action.scroller", "scrollSettings.fgColor", "scrollSettings.bgColor", "scrollSettings.selColor", "scrollSettings.font", "scrollSettings.position",

          "action.pref", "action.tipOfTheDay", "action.rssWizard", "action.changeLicense",

  };

  private FreewareFeatures() {
  }

  /**
   * Scans every key without stopping early and compares with equals, so matching is case-sensitive
   * and whitespace counts. A null key matches nothing and yields false.
   */
  public boolean contains(final String key) {
    boolean result = false;

    for (int i = 0; i < keys.length; i++) {
      String freewareKey = keys[i];
      if (freewareKey.equals(key)) {
        result = true;
      }
    }

    return result;
  }

}
