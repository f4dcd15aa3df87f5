package com.teldarex.agilerss.ui;

import com.teldarex.core.swing.DialogUtils;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Navigation history
 *
 */
public class NavigationHistory {
    /**
     * Items 0..lastIndex are stored and position marks the current one. Both indexes are -1 while
     * the history is empty.
     */
    private List history;
    private int position;
    private int maxSize;
    private int lastIndex;
    
    private JPanel navPanel;
    private JButton backButton;
    private JButton forwardButton;
    
    /**
     * Creates the navigation history.
     * @param maxSize the maximum number of operations that can be stored in history.
     */
    public NavigationHistory(int maxSize) {
        position = -1;
        this.maxSize = maxSize;
        lastIndex = -1;
        history = new ArrayList();
    }
    
    /**
     * Check if new navigator data can be retrieved from history.
     * @return true if it is possible to forward information in history, else false.
     */
    public boolean canGoForward() {
        return position < lastIndex;
    }

    /**
     * Get next history item
     */
    public Object next() {
        Object result = null;
        // Moves forward only when a later item exists. Otherwise it returns null and the position
        // stays put.
        if (position <= (lastIndex-1)) {
            ++position;
            result = history.get(position);
        }
        return result;
    }
    
    /**
     * Check if navigator data can be retrieved from history.
     * @return true if it is possible to back in the history.
     */
    public boolean canGoBack() {
        return position >= 1;
    }

    /**
     * Get previous history item
     */
    public Object previous() {
        Object result = null;
        // Stops at index 0, so the oldest item is never passed and null comes back there.
        if (1 <= position) {
            --position;
            result = history.get(position);
        }
        return result;
    }
    
    /**
     * Adds new history item
     */
    public void push(Object object) {
        // The object must not be null. Pushing an item equal to the current one adds nothing, so
        // repeated visits do not fill the history.
        Object lastObject = null;
        if (lastIndex >= 0) {
            lastObject = history.get(position);
            if (!(object.equals(lastObject))) {
                append(object);
            }
        } else {
            append(object);
        }
    }   
    
    /**
     * Returns iterator over the history items
     */
    public Iterator iterator() {
        return history.iterator();
    }
    
    public void clear() {
        position = -1;
        lastIndex = -1;
        history.clear();
    }
    
    public void rewind() {
        // Jumps to the oldest item without removing anything.
        position = 0;
    }

    private void append(Object object) {
        // A new item discards every item ahead of the current position.
        while (lastIndex > position) {
            history.remove(lastIndex--);
        }
        // When full, the oldest item is dropped. With maxSize 3, [a,b,c] plus d gives [b,c,d] and
        // position 2.
        if (lastIndex >= maxSize - 1) {
            --lastIndex;
            history.remove(0);
        }
        history.add(object);
        ++lastIndex;
        position = lastIndex;
    }
    
    /**
     * Lays out back, forward and spinner left to right on the east edge of the returned panel.
     */
    public JPanel createNavPanel(Action forward, Action back, JComponent spinner) {
        navPanel = createBorderPanel();
        JPanel buttonPanel = createBorderPanel();
        backButton = new JButton(back);
        backButton.setMargin(new Insets(1, 1, 1, 1));
        forwardButton = new JButton(forward);
        forwardButton.setMargin(new Insets(1, 1, 1, 1));
        buttonPanel.add(backButton, BorderLayout.WEST);
        buttonPanel.add(forwardButton, BorderLayout.CENTER);
        buttonPanel.add(spinner, BorderLayout.EAST);
        navPanel.add(buttonPanel, BorderLayout.EAST);
        return navPanel;
    }
    
    private JPanel createBorderPanel() {
        JPanel panel = DialogUtils.createPanel();
        panel.setLayout(new BorderLayout());
        return panel;
    }
    
    
}
