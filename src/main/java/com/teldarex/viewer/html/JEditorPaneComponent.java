/*
 * Wraps one read-only JEditorPane running HtmlViewerKit as the HTML preview. Activated links go to
 * the registered LinkListeners. The kit's larger-font, smaller-font and print actions are bound to
 * their accelerator keys and listed in the popup. The download manager and style rules are passed
 * to the pane's document.
 */
package com.teldarex.viewer.html;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.core.browser.LinkListener;
import com.teldarex.download.DownloadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;

/**
 * The default browser component: a JEditorPane with the HtmlViewerKit. It
 * tells the links clicked to its LinkListeners, and offers the kit's larger
 * font, smaller font and print actions in its popup menu and by their keys.
 */
public class JEditorPaneComponent implements BrowserComponent {

	private final JEditorPane pane = new JEditorPane();

	private final List<LinkListener> listeners = new CopyOnWriteArrayList<LinkListener>();

	public JEditorPaneComponent() {
		pane.setEditorKit(new HtmlViewerKit());
		// JEditorPane only fires hyperlink events while it is not editable, so the link listener
		// below depends on this.
		pane.setEditable(false);
		// The pane uses its own font and foreground where the HTML does not set them.
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (HyperlinkEvent.EventType.ACTIVATED == event.getEventType() && null != event.getURL()) {
					for (LinkListener listener : listeners) {
						listener.onLinkClicked(event.getURL());
					}
				}
			}
		});
		Messages labels = BundleFactory.getBundle("feedViewerFactory");
		JPopupMenu menu = new JPopupMenu();
		for (String name : new String[] { HtmlViewerKit.INCREASE_FONT, HtmlViewerKit.DECREASE_FONT,
				HtmlViewerKit.PRINT_CONTENT }) {
			// Each of the three names must exist in the kit's action map with an accelerator key;
			// otherwise the next lines fail.
			Action action = pane.getActionMap().get(name);
			pane.getInputMap().put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), name);
			// The menu item's label comes from the htmlViewer.<action> key of the bundle and
			// overrides the action's name in this menu only.
			menu.add(action).setText(labels.getString("htmlViewer." + name));
		}
		pane.setComponentPopupMenu(menu);
	}

	public void setContent(String content) {
		pane.setText(content);
		// The caret goes back to the start, so new content is shown from its top.
		pane.setCaretPosition(0);
	}

	/**
	 * The target is not used; the same pane is returned on every call.
	 */
	public JComponent getComponent(DialogHandler target) {
		return pane;
	}

	/**
	 * Relies on the document holding an ImageFetcher under imageFetcher. ImageView reads that same
	 * property, and ImageFetcher fetches nothing until a manager is set here.
	 */
	public void setDownloadManager(DownloadManager manager) {
		((ImageFetcher) pane.getDocument().getProperty("imageFetcher")).setDownloadManager(manager);
	}

	public boolean supportsStyleSheet() {
		return true;
	}

	/**
	 * The cast requires the kit's document to be an HTMLDocument.
	 */
	public void setStyleSheetRules(String rules) {
		((HTMLDocument) pane.getDocument()).getStyleSheet().addRule(rules);
	}

	public void addBrowserComponentListener(LinkListener listener) {
		listeners.add(listener);
	}
}
