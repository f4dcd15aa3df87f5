/*
 * A viewer action that edits one feed's ticker and plain-text flags and its refresh interval in a
 * dialog. It is enabled only when the caller enables it and the licence feature allows it. It does
 * nothing for plain items, and for a feed it builds the dialog from the current settings. OK saves
 * all three values only once the interval parses, while cancel closes without saving anything.
 */
package com.teldarex.viewer.D.super_;

import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.Messages;
import com.teldarex.core.service.ViewerService;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.viewer.widgets.ButtonBar;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class represents an action for editing the settings of a fetched feed:
 * whether it shows in the ticker, whether its articles show as plain text,
 * and its refresh interval.
 *
 */
public class FeedPropertiesAction extends AbstractViewerAction {
    // the parent of the dialog
    private final ViewerService service;
    // the licence's features
    private final FeatureChecker features;

    public FeedPropertiesAction(String commandName, ViewerService service, FeatureChecker features) {
        super(commandName);

        this.service = service;
        this.features = features;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both must hold: the caller's flag and the action.propertiesFeedFolder feature.
        super.setEnabled(enabled && features.isEnabled("action.propertiesFeedFolder"));
    }

    @Override
    public void onFeedSelected(ConfigurableFeed selection) {
        // Every feed or item selection change calls the inherited reset.
        reset();
    }

    @Override
    public void onItemSelected(Item selection) {
        reset();
    }

    @Override
    protected void onItemAction(ActionEvent e, Item item) {
        // only a fetched feed has properties
    }

    @Override
    protected void onFolderAction(ActionEvent e, final Feed feed) {
        final Messages bundle = BundleFactory.getBundle("feedPropertiesAction");
        final FeedSettings settings = feed.getSettings();
        final JCheckBox ticker = new JCheckBox(bundle.getString("showInTicker"),
                settings.getBoolean(FeedSettings.SHOW_IN_TICKER));
        final JCheckBox plainText = new JCheckBox(bundle.getString("showAsPlainText"),
                settings.getBoolean(FeedSettings.SHOW_ARTICLE_CONTENT_AS_PLAIN_TEXT));
        // A negative stored interval shows as 0, so -1 becomes "0"; the field is 6 columns wide.
        final JTextField interval = new JTextField(String.valueOf(Math.max(0, feed.getRefreshInterval())), 6);
        final JLabel error = new JLabel(" ");
        JPanel row = new JPanel(new GridLayout(1, 2, 6, 0));
        row.add(new JLabel(bundle.getString("refreshInterval")));
        row.add(interval);
        JPanel content = new JPanel(new GridLayout(0, 1, 0, 6));
        content.setBorder(DialogUtils.createBorder());
        content.add(ticker);
        content.add(plainText);
        content.add(row);
        content.add(error);
        // A one-slot array lets the listeners, made before the dialog exists, dispose it once
        // createDialog has filled the slot.
        final JDialog[] dialog = new JDialog[1];
        ButtonBar buttons = new ButtonBar(new ActionListener() {
            public void actionPerformed(ActionEvent ok) {
                int minutes;
                try {
                    // Surrounding blanks are trimmed, so " 15 " gives 15; parseInt also accepts a
                    // sign, so "-5" passes.
                    minutes = Integer.parseInt(interval.getText().trim());
                } catch (NumberFormatException ex) {
                    // On a bad value such as "abc", the message shows the raw text and returns,
                    // which leaves the dialog open and every setting unchanged.
                    error.setText(bundle.format("refreshInterval.invalid", new Object[] { interval.getText() }));
                    return;
                }
                settings.putBoolean(FeedSettings.SHOW_IN_TICKER, ticker.isSelected());
                settings.putBoolean(FeedSettings.SHOW_ARTICLE_CONTENT_AS_PLAIN_TEXT, plainText.isSelected());
                // The check boxes are stored first, then the interval is set on the feed, and only
                // then does the dialog close.
                feed.setRefreshInterval(minutes);
                dialog[0].dispose();
            }
        }, new ActionListener() {
            public void actionPerformed(ActionEvent cancel) {
                // Cancel discards all edits, including checked boxes and typed intervals.
                dialog[0].dispose();
            }
        });
        dialog[0] = DialogUtils.createDialog(service.getComponent(),
                bundle.format("title", new Object[] { feed.getName() }), null, content, buttons);
        dialog[0].setVisible(true);
    }
}
