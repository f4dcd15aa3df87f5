package com.teldarex.viewer.D.super_;

import com.teldarex.core.settings.FloatingSetting;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedNode;
import com.teldarex.viewer.actions.AbstractViewerAction;
import com.teldarex.viewer.views.FloatingArticleView;

import java.awt.event.ActionEvent;

public class OpenArticleInFloatAction extends AbstractViewerAction{

    private final FloatingSetting floatingFlag;
    private final boolean inFloatView;
    
    public OpenArticleInFloatAction(String actionName,
        FloatingSetting floatingFlag, boolean inFloatView)
    {
        super(actionName);
        this.floatingFlag = floatingFlag;
        this.inFloatView = inFloatView;
    }

    @Override
    protected void showFloatingView(ActionEvent e, FeedNode node) {
        showFloatingView(node);
    }
    
    @Override
    protected void showFloatingView(ActionEvent e, Feed feed) {
        showFloatingView(feed.getNode());
    }

    @Override
    protected void performOnConfigurableFeed(ActionEvent e, ConfigurableFeed feed) {
        showFloatingView(feed.getNode());
    }
    
    private void showFloatingView(FeedNode node) {
        new FloatingArticleView(node, floatingFlag, inFloatView);
    }
}
