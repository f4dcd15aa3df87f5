/*
 * Marks the selected article as read, either when the action is triggered or once an unread
 * article has stayed selected for about a second. Selecting an unread article starts a Swing timer
 * whose tick marks the current selection and stops the timer. Any selection change, item change,
 * visibility change, reset or explicit trigger stops the pending timer, so only the latest
 * selection can be marked by it. When triggered, the action marks the unread articles in one bulk
 * call, or just the selection if there are none. Hiding the view marks an unread selection at
 * once.
 */
package com.teldarex.viewer.D.super_;

import com.teldarex.feed2.Article;
import com.teldarex.feed2.Ontology;
import com.teldarex.viewer.action.AbstractArticleAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.Timer;

/**
 * This class represents an action for marking an article as read.
 *
 */
public class MarkArticleReadAction extends AbstractArticleAction {
    private final Ontology ontology;
    // delays marking the selected article as read
    private Timer refreshTimer;

    /**
     * Initializes a new instance of the {@link MarkArticleReadAction} class.
     *
     * @param ontology The {@link Ontology} to be used for marking the article as read.
     */
    public MarkArticleReadAction(Ontology ontology) {
        super("markArticleAsRead");

        if (null == ontology) {
            throw new IllegalArgumentException("The ontology should not be null!");
        }

        this.ontology = ontology;

        // Swing timers repeat by default, so this fires every 1000 ms until a non-null selection
        // is marked and the timer stopped.
        refreshTimer = new Timer(1000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Article f = getSelection();

                if (null != f) {
                    applySelection(f);
                    stopTimer();
                }
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Stopping first keeps a pending tick from marking the selection a second time after the
        // explicit action.
        stopTimer();

        Collection<Article> articles = getUnreadArticles();
        if (!articles.isEmpty()) {
            markArticles(articles);
        } else {
            markItem(getSelection());
        }
    }

    @Override
    public void onSelectionChanged(Article selection) {
        super.onSelectionChanged(selection);
        stopTimer();

        // An already read selection disables the action and starts no timer.
        if (selection.isRead()) {
            setEnabled(false);
        } else {
            startTimer(selection);
        }
    }

    @Override
    public void onItemsChanged(Iterable<Article> items, int count) {
        super.onItemsChanged(items, count);
        stopTimer();

        setEnabled(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        stopTimer();

        // The timer was just stopped, so an unread selection is marked now rather than lost.
        if (!visible) {
            Article selection = getSelection();
            if ((null != selection) && !selection.isRead()) {
                setEnabled(false);
                markItem(selection);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();

        stopTimer();
    }

    @Override
    protected void updateEnabledState() {
        // Dereferences the selection directly, so this needs a non-null selection.
        if (!getSelection().isRead()) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    private void stopTimer() {
        refreshTimer.stop();
    }

    private void markArticles(Collection<Article> items) {
        ontology.markArticlesRead(items);
    }

    private void markItem(Article item) {
        ontology.markArticleRead(item);
    }

    private void startTimer(Article f) {
        if ((null != f) && !f.isRead()) {
            refreshTimer.start();
        }
    }

    private void applySelection(Article f) {
        setEnabled(false);

        if (null != f) {
            markItem(f);
        }
    }
}
