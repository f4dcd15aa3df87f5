package com.teldarex.core.swing;

/**
 * The window the preference pages belong to: the owner of the dialogs their
 * controls open (the main window).
 */
public interface PanelContext {
}
