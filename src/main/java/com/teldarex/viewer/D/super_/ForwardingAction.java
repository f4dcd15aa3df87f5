package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.action.AbstractViewerAction;

import java.awt.event.ActionEvent;

/**
 * This class forwards the action when it is triggered.
 *
 */
public class ForwardingAction extends AbstractViewerAction {
    // the ontology the action is forwarded to
    private final Ontology delegate;

    /**
     * Initializes a new instance of the {@link ForwardingAction} class.
     *
     * @param commandName
     *          The name of the command.
     * @param delegate
     *          A {@link Ontology} instance to which to forward the action.
     */
    public ForwardingAction(String commandName, Ontology delegate) {
        super(commandName);

        this.delegate = delegate;
    }

    @Override
    public void onFeedSelected(ConfigurableFeed newFeed) {
        // The base handling runs first, and an empty feed (count 0) is then disabled, overriding
        // whatever the base enabled.
        super.onFeedSelected(newFeed);

        if (0 == newFeed.getCount()) {
            setEnabled(false);
        }
    }

    @Override
    public void onFolderSelected(Feed newFolder) {
        super.onFolderSelected(newFolder);

        // Same rule for folders: nothing is forwarded while the folder's count is 0.
        if (0 == newFolder.getCount()) {
            setEnabled(false);
        }
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed selectedFolder) {
        // Each target kind goes to its matching delegate method, and items use handleItem instead
        // of handle.
        delegate.handle(selectedFolder);
    }

    @Override
    protected void onItemAction(ActionEvent e, Item selectedItem) {
        delegate.handleItem(selectedItem);
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed selectedFeed) {
        delegate.handle(selectedFeed);
    }
}
