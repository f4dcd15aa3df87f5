package com.teldarex.viewer.D.super_;

import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.action.AbstractViewerAction;

import java.awt.event.ActionEvent;

/**
 * This class represents an action for removing a feed or folder.
 *
 */
public class FeedRemovalAction extends AbstractViewerAction {
    // the dialog handler to use
    private final DialogHandler dialogs;
    // the receiver of the action
    private final Ontology ontology;

    /**
     * Initializes a new instance of the {@link FeedRemovalAction} class.
     *
     * @param commandName
     *          The name of the command.
     * @param dialogs
     *          The {@link DialogHandler} instance to use for requesting confirmation for the removal.
     * @param ontology
     *          The {@link Ontology} to be used for performing the removal.
     */
    public FeedRemovalAction(String commandName, DialogHandler dialogs, Ontology ontology) {
        super(commandName);

        this.dialogs = dialogs;
        this.ontology = ontology;
    }

    @Override
    public void onFeedSelected(ConfigurableFeed selection) {
        // A locked feed cannot be removed, so selecting one resets the action instead of enabling
        // it.
        if (selection.isLocked()) {
            reset();
        } else {
            super.onFeedSelected(selection);
        }
    }

    @Override
    public void onFolderSelected(Feed selection) {
        // Same rule as for feeds: a locked folder resets the action.
        if (selection.isLocked()) {
            reset();
        } else {
            super.onFolderSelected(selection);
        }
    }

    @Override
    public void onItemSelected(Item selection) {
        // Items without a parent are not removable here, so selecting one resets the action.
        if (null == selection.getParent()) {
            reset();
        } else {
            super.onItemSelected(selection);
        }
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed targetFeed) {
        Messages bundle = BundleFactory.getBundle("removeFeedOrFolderAction");

        // Removal happens only after the user confirms; a declined dialog leaves the action
        // enabled and the feed in place.
        if (confirmFeedRemoval(targetFeed.getName(), bundle)) {
            // The action is disabled before the removal, so it stays off once its target is gone.
            setEnabled(false);
            ontology.remove(targetFeed);
        }
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed targetFolder) {
        Messages bundle = BundleFactory.getBundle("removeFeedOrFolderAction");

        if (confirmFeedRemoval(targetFolder.getName(), bundle)) {
            setEnabled(false);
            ontology.remove(targetFolder);
        }
    }

    @Override
    protected void onItemAction(ActionEvent e, Item targetItem) {
        Messages bundle = BundleFactory.getBundle("removeFeedOrFolderAction");

        // Items are confirmed with the folder message keys, formatted with the item's title.
        if (confirmFolderRemoval(targetItem.getTitle(), bundle)) {
            setEnabled(false);
            ontology.removeItem(targetItem);
        }
    }

    /**
     * Formats the given name into the folder confirmation message and returns the user's answer
     * from the dialog.
     */
    private boolean confirmFolderRemoval(String folderName, Messages bundle) {
        String title = bundle.getString("folder.confirmDialog.title");
        String message = bundle.format("folder.confirmDialog.message", new Object[]{folderName});

        return dialogs.confirm(title, message);
    }

    private boolean confirmFeedRemoval(String feedName, Messages bundle) {
        String title = bundle.getString("refreshableFeed.confirmDialog.title");
        String message = bundle.format("refreshableFeed.confirmDialog.message", new Object[]{feedName});

        return dialogs.confirm(title, message);
    }
}
