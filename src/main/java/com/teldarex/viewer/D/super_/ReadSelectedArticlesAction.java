package com.teldarex.viewer.D.super_;

import com.teldarex.UrlHandler;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.core.AsyncRunner;
import com.teldarex.feed2.Article;
import com.teldarex.viewer.action.AbstractArticleAction;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;

/** Opens a number of selected article in the browser. Does
 *  not mark them as read.
 */
public class ReadSelectedArticlesAction extends AbstractArticleAction {

    private static final Logger log =
        Logger.getLogger(ReadSelectedArticlesAction.class);
    
    private final UrlHandler urlHandler;
    
    
    public ReadSelectedArticlesAction(UrlHandler target) {
        super("readSelectedArticles");
        if (null == target) {
            throw new IllegalArgumentException("urlHandler cannot be null");
        }
        urlHandler = target;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        /* Get the selected articles and ask them to put
         * themselves in the content holder */
        final Collection<URL> urls = new ArrayList();
        final ListHolder c = new ListHolder();
        if (0 < getSelectedCount()) {
            Collection<Article> articles = getSelectedArticles();
            for (Article a : articles) {
                collectUrl(a, c, urls);
            }
        } else {
            collectUrl(getSelection(), c, urls);
        }
        
        AsyncRunner.runInThread(new Runnable() {
            public void run() {
                for (URL url : urls) {
                    openInBrowser(url);
                }
            }
        });
    }
    
    private void collectUrl(Article article, ListHolder packer,
        Collection<URL> result
    ) {
        article.writeTo(packer);
        String address = packer.getLink();
        try {
            URL url = new URL(address);
            result.add(url);
        } catch (MalformedURLException e1) {
            log.warn("Could not convert to URL address " +
                address + ". Link will not be opened in browser!", e1);
        }
    }
    
    protected void openInBrowser(URL url) {
        urlHandler.openUrl(url);
    }
}
