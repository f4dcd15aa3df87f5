package com.teldarex.viewer.windows;

import com.teldarex.core.service.ViewerService;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.FeedViewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A window floating over the viewer service's window that lists the
 * articles of a feed or folder, with their preview, in a viewer of its own.
 * Unless asked for a new window, it takes the place of the one opened last.
 */
public class ItemWindow extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by all item windows; the next window without newWindow replaces it.
	 */
	private static ItemWindow last;

	public ItemWindow(Item item, ViewerService service, boolean newWindow) {
		// Modeless, so the main window stays usable.
		super(JOptionPane.getFrameForComponent(service.getComponent()), item.getTitle(), false);
		final FeedViewer viewer = service.createViewer();
		getContentPane().add(viewer);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Reached both when the user closes the window and when a newer window disposes
				// it.
				viewer.stop();
			}
		});
		// A window the user already closed is no longer displayable, so the next one opens at the
		// default size instead.
		if (!newWindow && null != last && last.isDisplayable()) {
			setBounds(last.getBounds());
			last.dispose();
		} else {
			setSize(700, 500);
			setLocationRelativeTo(getOwner());
		}
		last = this;
		viewer.show(item);
		setVisible(true);
	}
}
