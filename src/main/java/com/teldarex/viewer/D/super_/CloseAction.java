package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Controller;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;

import java.awt.event.ActionEvent;

/**
 * This class closes a feed or folder in the feed list.
 *
 */
public class CloseAction extends AbstractViewerAction {
    private final Controller controller;

    @Override
    public void onFeedSelected(ConfigurableFeed selection) {
        // Feeds are never closed here, so selecting one resets the action rather than enabling it;
        // onFeedAction is left empty to match.
        super.reset();
    }

    /**
     * Initializes a new instance of the {@link CloseAction} class.
     *
     * @param commandName
     *          The name of the command.
     * @param controller
     *          The {@link Controller} to use.
     */
    public CloseAction(String commandName, Controller controller) {
        super(commandName);

        this.controller = controller;
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed f) {
        // nothing to do for feeds
    }

    @Override
    protected void onItemAction(ActionEvent e, Item i) {
        // Items and folders both close through the same controller call, and the selected target
        // is not passed on.
        controller.close();
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed f) {
        controller.close();
    }
}
