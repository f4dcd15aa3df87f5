/*
 * Builds feed viewers once start has stored the boot context and message bundle, pairing each HTML
 * view with a fresh bundle of article actions. The first viewer created is kept as the main one.
 * Only its actions are also added to the articles menu, and stop and destroy stop only that
 * viewer.
 */
package com.teldarex;

import com.teldarex.core.ActionGroup;
import com.teldarex.core.ActionGroups;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.Messages;
import com.teldarex.viewer.FeedViewer;
import com.teldarex.viewer.D.super_.EmailSelectedArticleAction;
import com.teldarex.viewer.D.super_.DownloadEnclosuresAction;
import com.teldarex.viewer.D.super_.MarkArticleReadAction;
import com.teldarex.viewer.D.super_.MarkSelectedAction;
import com.teldarex.viewer.D.super_.ReadSelectedArticlesAction;
import com.teldarex.viewer.D.super_.RemoveGroupAction;
import com.teldarex.viewer.html.HtmlViewer;
import com.teldarex.viewer.actions.ActionsBundle;
import com.teldarex.agilerss.menu.MenuSite;

import org.apache.log4j.Logger;

public class FeedViewerFactory implements Component2
{
	private static final Logger logger = Logger.getLogger(FeedViewerFactory.class);
	private Messages messages;
	private BootContext context;
    private FeedViewer mainViewer;

	

	/**
	 * Must run after start, since createActions reads this.context at once and would throw on
	 * null. Actions are built before mainViewer is assigned, so on the first call registerActions
	 * still sees null and adds the menu items.
	 */
	public FeedViewer createViewer(){
		ActionsBundle actions = createActions();
		HtmlViewer viewer = new HtmlViewer(messages, this.context);
        FeedViewer created = new FeedViewer(viewer, actions,
                                                 this.context);
        if (null == mainViewer) {
            mainViewer = created;
        }
		return created;
	}
	
	
	  private ActionsBundle createActions() {
	        final ActionsBundle actions = new ActionsBundle();
	        registerActions(actions);
	        return actions;
	    }
	  
	  
	    /**
	     * Each action object is shared three ways: it is placed in the action group under a key,
	     * added to the viewer's bundle, and, for the main viewer only, given a menu item.
	     */
	    private void registerActions(final ActionsBundle actions) {
	        final MenuSite menu = this.context.getMenuSite();
	        final String[] articlesMenu = new String[] {
	            "articles"
	        };
	        final ActionGroup group = ActionGroups.create(this.context.getMessages("actionsOnArticle"));
	        final RemoveGroupAction remove = new RemoveGroupAction(this.context.getOntology(), this.context.getDialogHandler());
	        group.add(remove, "removeArticleGroup");
	        final MarkArticleReadAction markRead = new MarkArticleReadAction(this.context.getOntology());
	        group.add(markRead, "markArticleGroupAsRead");
	        final MarkSelectedAction markUnread = new MarkSelectedAction(this.context.getOntology());
	        group.add(markUnread, "markArticleGroupAsUnread");
	        final ReadSelectedArticlesAction readSelected = new ReadSelectedArticlesAction(this.context);
	        group.add(readSelected, "readSelectedArticles");
	        final EmailSelectedArticleAction email = new EmailSelectedArticleAction(this.context.getDialogHandler());
	        group.add(email, "emailSelectedArticle");
	        // The download action goes into the group and the bundle but gets no menu item below.
	        final DownloadEnclosuresAction download = new DownloadEnclosuresAction(this.context.getViewerService(), this.context.getWindowManager());
	        group.add(download, "downloadArticlesEnclosures");
	        actions.add(markRead);
	        actions.add(markUnread);
	        actions.add(remove);
	        actions.add();
	        actions.add(readSelected);
	        actions.add(email);
	        actions.add();
	        actions.add(download);
	        // Once mainViewer is set, every later viewer keeps its actions local, so the menu
	        // items are not added a second time.
	        if (null != mainViewer) {
	            return; // the menu bar holds the main window's actions only
	        }
	        menu.addMenuItem(this,  articlesMenu, markRead);
	        menu.addMenuItem(this,  articlesMenu, markUnread);
	        menu.addMenuItem(this,  articlesMenu, remove);
	        menu.addMenuItem(this,  articlesMenu, readSelected);
	        menu.addMenuItem(this,  articlesMenu, email);
	    }

	  
	
	/**
	 * Context and messages are set before the main frame receives this factory, so both are ready
	 * if the frame creates a viewer.
	 */
	public void start(final BootContext context) {
		this.context = context;
		messages = BundleFactory.getBundle("feedViewerFactory");
		context.getMainFrame().setReader(this, context);
	}

	@Override
	public void stop() {
        logger.debug("Start Stop Component FeedViewerFactory... ");
		// Viewers other than the first are not stopped here, and if no viewer was ever created,
		// stop only logs.
		if(null != mainViewer){
			mainViewer.stop();
		}
		 logger.debug("End Stop Component FeedViewerFactory ... ");
	}

	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public void destroy() {
        stop();
		
	}

}
