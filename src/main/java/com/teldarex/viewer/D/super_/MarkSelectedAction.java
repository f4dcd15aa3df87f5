package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.actions.ArticleAction;

import java.awt.event.ActionEvent;
import java.util.Collection;

/** Marks selected articles as read.
 *
 */
public class MarkSelectedAction extends ArticleAction {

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
            markOne(getFocusedArticle());
        }
    }
    
    private void markAll(Collection<Article> selected) {
        ontology.markAllAsRead(selected);
    }
    
    private void markOne(Article focused) {
        ontology.markAsRead(focused);
    }
    
    @Override
    public void articleChanged(Article article) {
        super.articleChanged(article);
        if (! article.isFloating()) {
            this.setEnabled(false);
        }
    }

    @Override
    public void selectionChanged(Iterable<Article> selection, int srcId) {
        super.selectionChanged(selection, srcId);
        
        /* Any selection change enables the action. */
        this.setEnabled(true);
    } 
    
    @Override
    protected void updateState() {
        if (getFocusedArticle().isFloating()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }
}
