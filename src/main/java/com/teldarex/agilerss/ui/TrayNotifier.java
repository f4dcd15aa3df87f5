/*
 * Puts the program's icon in the system tray while asked to and while the platform has one,
 * restoring the frame when the icon is activated. It listens for feed updates and, when notices
 * are turned on and the icon is present, pops up a balloon naming the feed and the count of its
 * new articles. Other update events are ignored.
 */
package com.teldarex.agilerss.ui;

import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.FeedUpdateListener;
import com.teldarex.feed2.FeedWriter;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The program's icon in the desktop's tray, where the desktop has one: a
 * click on it brings the window back; it tells of new articles if asked to.
 */
public class TrayNotifier implements FeedUpdateListener {
    private static final Logger logger = Logger.getLogger(TrayNotifier.class);

    private final Frame frame;
    private final Messages messages;
    /**
     * Null while no icon is in the tray; the checks in setShown and onNewArticles rest on this.
     */
    private TrayIcon icon;
    /**
     * Starts false, so there are no notices until setNotify(true).
     */
    private boolean notify;

    /**
     * @param messages
     *            the notice under <tt>newArticles</tt> ({0} the feed, {1}
     *            the count)
     */
    public TrayNotifier(Frame frame, Messages messages) {
        this.frame = frame;
        this.messages = messages;
    }

    /** Shows or removes the icon; without a tray there is none */
    public void setShown(boolean shown) {
        // Asking to show an icon already shown does nothing, and without a tray nothing is made.
        if (shown && null == icon && DialogUtils.isSystemTray()) {
            // The program icon must be an ImageIcon for the cast to work.
            icon = new TrayIcon(((ImageIcon) ResourceLocator.getIcon()).getImage(), frame.getTitle());
            icon.setImageAutoSize(true);
            icon.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    frame.setVisible(true);
                    // Setting the state to NORMAL also brings the window back from minimized.
                    frame.setExtendedState(Frame.NORMAL);
                }
            });
            try {
                SystemTray.getSystemTray().add(icon);
            } catch (AWTException e) {
                logger.warn("Could not show the tray icon", e);
                // Cleared so the next setShown(true) tries again and no notices are sent to an
                // icon not in the tray.
                icon = null;
            }
        } else if (!shown && null != icon) {
            SystemTray.getSystemTray().remove(icon);
            icon = null;
        }
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void onNewArticles(FeedWriter feed, Collection<Article> newArticles) {
        // An empty batch gives no notice; for three articles the message is formatted with the
        // feed's name and 3.
        if (notify && null != icon && !newArticles.isEmpty()) {
            icon.displayMessage(frame.getTitle(), messages.format("newArticles", feed.getName(), newArticles.size()),
                    TrayIcon.MessageType.INFO);
        }
    }

    /**
     * Only new articles lead to a notice, so this event needs nothing.
     */
    public void onFeedUpdated(FeedWriter feed) {
    }

    /**
     * Article lists produce no notice here; new ones come through onNewArticles.
     */
    public void onArticles(FeedWriter feed, Collection<Article> articles, boolean updated) {
    }
}
