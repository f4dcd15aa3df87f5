package com.teldarex.viewer.D.super_;

import com.teldarex.core.service.ViewerService;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.windows.ItemWindow;

import java.awt.event.ActionEvent;

/**
 * This class represents an action for opening an item in the given target.
 *
 */
public class OpenItemAction2 extends AbstractViewerAction {
    // the target where to open the item
    private final ViewerService target;
    // whether the item opens in a new window rather than in the place of the last one
    private final boolean newWindow;

    /**
     * Initializes a new instance of the {@link OpenItemAction2} class.
     *
     * @param commandName
     *          The name of the command.
     * @param target
     *          The {@link ViewerService} in which to open the item.
     * @param newWindow
     *          Whether the item opens in a new window rather than in the place of the last one.
     */
    public OpenItemAction2(String commandName, ViewerService target, boolean newWindow) {
        super(commandName);

        this.target = target;
        this.newWindow = newWindow;
    }

    @Override
    public void onFeedSelected(ConfigurableFeed f) {
        // Only feeds that are FeedWriter instances can be opened, and any other feed resets the
        // action.
        if (f instanceof FeedWriter) {
            super.onFeedSelected(f);
        } else {
            reset();
        }
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed f) {
        // Each trigger builds a new ItemWindow that is not kept. The newWindow flag decides
        // whether it opens in a new window or in place of the last one.
        new ItemWindow(f, target, newWindow);
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed f) {
        new ItemWindow(f, target, newWindow);
    }

    @Override
    protected void onItemAction(ActionEvent e, Item i) {
        new ItemWindow(i, target, newWindow);
    }
}
