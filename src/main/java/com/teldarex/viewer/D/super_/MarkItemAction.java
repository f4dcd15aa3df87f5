package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.action.AbstractViewerAction;

import java.awt.event.ActionEvent;

/**
 * This class represents an action for marking all items of a folder as read.
 *
 */
public class MarkItemAction extends AbstractViewerAction {
    // the ontology to perform the marking to
    private final Ontology ontology;

    /**
     * Initializes a new instance of the {@link MarkItemAction} class.
     *
     * @param commandName
     *          The name of the command.
     * @param ontology
     *          The {@link Ontology} to be used for performing the marking.
     */
    public MarkItemAction(String commandName, Ontology ontology) {
        super(commandName);

        if (null == ontology) {
            throw new IllegalArgumentException("ontology cannot be null");
        }

        this.ontology = ontology;
    }

    @Override
    public void onFeedSelected(ConfigurableFeed selection) {
        // Feeds have no content to mark here, so selecting one resets the action.
        reset();
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed selectedFeed) {
        // no content to mark
    }

    @Override
    protected void onFolderAction(ActionEvent e, Feed selectedFolder) {
        // Folders mark everything they contain, while items go through markItemsRead for the
        // selected item.
        ontology.markAllRead(selectedFolder);
    }

    @Override
    protected void onItemAction(ActionEvent e, Item selectedItem) {
        ontology.markItemsRead(selectedItem);
    }
}
