package com.teldarex.viewer.D.super_;

import com.teldarex.listener.impl.ListHolder;
import com.teldarex.core.AsyncRunner;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.feed2.Article;
import com.teldarex.viewer.action.AbstractArticleAction;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;
import org.jdesktop.jdic.desktop.Message;

public class EmailSelectedArticleAction extends AbstractArticleAction{

    private static final Logger log =
        Logger.getLogger(EmailSelectedArticleAction.class);

    /** The object used to send error messages */
    private final DialogHandler messageReporter;
    
    public EmailSelectedArticleAction(DialogHandler messageReporter) {
        super("emailSelectedArticle");
        if (null == messageReporter) {
            throw new IllegalArgumentException("msgReporter cannot be null");
        }
        this.messageReporter = messageReporter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Article selected = getSelection();        
        ListHolder holder = new ListHolder();
        selected.writeFields(holder);
        
        final Message m = new Message();
        selected.writeTo(holder);
        m.setSubject(holder.getHeadline());
        m.setBody(holder.getLink());
        
        AsyncRunner.runInThread(new Runnable() {
            public void run() {
                sendEmail(m);
            }
        });
    }
    
    private void sendEmail(final Message msg) {
        try {
            Desktop.mail(msg);
        } catch (DesktopException de) {
            log.error("Could not email selected article!", de);

            Messages bundle = getActionResources();
            String title = bundle.getString(
            "emailSelectedArticle.errorDialog.title");
            String message = bundle.format(
            "emailSelectedArticle.errorDialog.message", new Object[]{
                de.getMessage()
            });
            messageReporter.showError(title, message);
        }
    }
    
    private Messages getActionResources() {
        return BundleFactory.getBundle("actionsOnArticle");
    }
    
    @Override
    public void onSelectionChanged(Article article) {
        super.onSelectionChanged(article);
    }
    
    @Override
    public void onItemsChanged(Iterable<Article> selected, int count) {
        updateEnabledState();
    }
}
