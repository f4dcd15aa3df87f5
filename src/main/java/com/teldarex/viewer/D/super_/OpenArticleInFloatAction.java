package com.teldarex.viewer.D.super_;

import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;
import com.teldarex.viewer.windows.ItemWindow;

import java.awt.event.ActionEvent;

public class OpenArticleInFloatAction extends AbstractViewerAction{

    private final ViewerService service;
    private final boolean newWindow;
    
    public OpenArticleInFloatAction(String actionName,
        ViewerService service, boolean newWindow)
    {
        super(actionName);
        this.service = service;
        this.newWindow = newWindow;
    }

    @Override
    protected void onItemAction(ActionEvent e, Item node) {
        showFloatingView(node);
    }
    
    @Override
    protected void onFolderAction(ActionEvent e, Feed feed) {
        showFloatingView(feed);
    }

    @Override
    protected void onFeedAction(ActionEvent e, ConfigurableFeed feed) {
        showFloatingView(feed);
    }
    
    private void showFloatingView(Item node) {
        new ItemWindow(node, service, newWindow);
    }
}
