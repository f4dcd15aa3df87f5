package com.teldarex.viewer.D.super_;

import com.teldarex.core.display.Target;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.viewer.view.FeedActionView;
import com.teldarex.viewer.view.FolderActionView;
import com.teldarex.viewer.view.ItemActionView;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedWriter;
import com.teldarex.feed2.Item;

import java.awt.event.ActionEvent;

/**
 * This class represents an action for opening an item in the given target.
 *
 */
public class OpenItemAction2 extends AbstractViewerAction {
    // the target where to open the item
    private final Target target;
    // specifies if item are displayed as folder or feed view
    private final boolean folderView;

    /**
     * Initializes a new instance of the {@link OpenItemAction2} class.
     *
     * @param commandName
     *          The name of the command.
     * @param target
     *          The {@link Target} in which to open the item.
     * @param folderView
     *          Indicates if items are displayed either in folder or feed view.
     */
    public OpenItemAction2(String commandName, Target target, boolean folderView) {
        super(commandName);

        this.target = target;
        this.folderView = folderView;
    }

    @Override
    public void onFeedSelected(ConfigurableFeed f) {
        if (f instanceof FeedWriter) {
            super.onFeedSelected(f);
        } else {
            reset();
        }
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed f) {
        new FeedActionView(target, f, folderView);
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed f) {
        new ItemActionView(target, f, folderView);
    }

    @Override
    protected void onItemAction(ActionEvent e, Item i) {
        new FolderActionView(target, i, folderView);
    }
}
