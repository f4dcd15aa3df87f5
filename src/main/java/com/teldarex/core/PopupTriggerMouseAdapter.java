package com.teldarex.core;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A simple adaptor for {@link MouseListener}s that processes only those mouse events that
 * represent popup menu triggers.
 */
public abstract class PopupTriggerMouseAdapter implements MouseListener {
    public void mouseClicked(MouseEvent e) {
        // NOP
    }

    /**
     * Is called on a popup trigger event.
     * 
     * @param e
     *            the registered mouse event
     */
    public abstract void onPopupTrigger(MouseEvent e);

    public void mouseEntered(MouseEvent e) {
        // NOP
    }

    public void mouseExited(MouseEvent e) {
        // NOP
    }

    /**
     * Platforms differ in whether the popup trigger comes with the press or the release, so both
     * events are checked.
     */
    public void mousePressed(MouseEvent e) {
        handlePopupTrigger(e);
    }

    public void mouseReleased(MouseEvent e) {
        handlePopupTrigger(e);
    }

    private void handlePopupTrigger(MouseEvent e) {
        if (e.isPopupTrigger()) {
            onPopupTrigger(e);
        }
    }
}
