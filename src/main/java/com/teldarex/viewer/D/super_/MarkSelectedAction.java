package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.action.AbstractArticleAction;

import java.awt.event.ActionEvent;
import java.util.Collection;

/** Marks selected articles as unread again.
 *
 */
public class MarkSelectedAction extends AbstractArticleAction {

    /** The ontology in which the articles are marked */
    private final Ontology ontology;

    public MarkSelectedAction(Ontology ontology) {
        super("mark");
        if (null == ontology) {
            throw new IllegalArgumentException("The ontology should not be" +
                " null!");
        }
        this.ontology = ontology;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<Article> selected = getSelectedArticles();
        if (!selected.isEmpty()) {
            markAll(selected);
        } else {
            markOne(getSelection());
        }
    }
    
    private void markAll(Collection<Article> selected) {
        ontology.markArticlesUnread(selected);
    }
    
    private void markOne(Article focused) {
        ontology.markArticleUnread(focused);
    }
    
    @Override
    public void onSelectionChanged(Article article) {
        super.onSelectionChanged(article);
        if (! article.isFloating()) {
            this.setEnabled(false);
        }
    }

    @Override
    public void onItemsChanged(Iterable<Article> selection, int count) {
        super.onItemsChanged(selection, count);
        
        /* Any selection change enables the action. */
        this.setEnabled(true);
    } 
    
    @Override
    protected void updateEnabledState() {
        if (getSelection().isFloating()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
