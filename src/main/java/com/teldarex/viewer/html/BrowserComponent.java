package com.teldarex.viewer.html;

import com.teldarex.core.DialogHandler;
import com.teldarex.core.browser.LinkListener;
import com.teldarex.download.DownloadManager;

import javax.swing.JComponent;

/**
 * A component that shows HTML content. An implementation named by the system
 * property <code>agileRss.browserComponent</code> needs a public no-arg
 * constructor.
 */
public interface BrowserComponent {
   /**
    * Replaces the shown content with the given HTML.
    */
   void setContent(String content);

   /** The component that shows the content, the same one on each call */
   JComponent getComponent(final DialogHandler target);

   void setDownloadManager(DownloadManager manager);

   boolean supportsStyleSheet();

   void setStyleSheetRules(String rules);

   void addBrowserComponentListener(LinkListener listener);
}
