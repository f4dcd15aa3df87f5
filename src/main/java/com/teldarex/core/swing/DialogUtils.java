package com.teldarex.core.swing;

import com.teldarex.AppException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * Factory and helper methods for the program's Swing components.
 */
public class DialogUtils {

	public static JMenuBar newMenuBar() {
		return new JMenuBar();
	}

	public static JMenuItem newMenuItem() {
		return new JMenuItem();
	}

	public static JPopupMenu createPopupMenu() {
		return new JPopupMenu();
	}

	/** Gives the menu and its items the current look and feel */
	public static void updatePopupMenu(JPopupMenu menu) {
		SwingUtilities.updateComponentTreeUI(menu);
	}

	/** Runs the task now on the event thread, or later if this is another thread */
	public static void runOnEdt(Runnable task) {
		// On the event thread the task finishes before this returns. Elsewhere it is queued and
		// this returns at once.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	/**
	 * Runs the task on the event thread and waits for it; what the task
	 * throws is thrown here, an error as an {@link AppException}.
	 */
	public static void runOnEdtAndWait(Runnable task) {
		// Run directly, because invokeAndWait called on the event thread throws an Error.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InterruptedException e) {
			// The interrupt stays set and nothing is thrown. The task may still run later.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// Unchecked exceptions pass through unwrapped. Checked exceptions and errors become an
			// AppException.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new AppException(e.getCause().getMessage(), e.getCause());
		}
	}

	/** Lays the component out and paints it again after its content changed */
	public static void refresh(JComponent component) {
		// revalidate schedules the new layout; repaint schedules the new look.
		component.revalidate();
		component.repaint();
	}

	/** Shows the button as its icon alone, without border and background */
	public static void decorateButton(JButton button) {
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
	}

	public static JPanel createPanel() {
		return new JPanel();
	}

	public static JPanel createPanel(LayoutManager layout) {
		return new JPanel(layout);
	}

	/** A row of two buttons */
	public static JPanel createPanel(Action first, Action second) {
		// The same right-aligned bar that createButtonBar gives.
		return createButtonBar(new Action[] { first, second });
	}

	/**
	 * A panel in the colour that the look and feel keeps under the key, or in
	 * the given colour if it keeps none
	 */
	public static JPanel createColoredPanel(String uiKey, Color fallback) {
		JPanel panel = new JPanel();
		Color color = UIManager.getColor(uiKey);
		// UIManager has no colour for an unknown key, so the fallback is used.
		panel.setBackground(null != color ? color : fallback);
		return panel;
	}

	/** A right-aligned row of a button for each action */
	public static JPanel createButtonBar(Action[] actions) {
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (Action action : actions) {
			bar.add(new JButton(action));
		}
		return bar;
	}

	/** The empty margin around a dialog's parts */
	public static Border createBorder() {
		// 6 pixels on every side.
		return BorderFactory.createEmptyBorder(6, 6, 6, 6);
	}

	public static JScrollPane createScrollPane(Component view) {
		return new JScrollPane(view);
	}

	public static JLabel createLabel() {
		return new JLabel();
	}

	public static JLabel createLabel(String text) {
		return new JLabel(text);
	}

	/** A window showing the component, which closing disposes */
	public static JFrame createFrame(Component content) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(content);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		return frame;
	}

	/**
	 * A modal dialog over the owner's window: the header (if any) at the top,
	 * the content in the middle, the buttons (if any) at the bottom.
	 */
	public static JDialog createDialog(Object owner, String title, JComponent header, JComponent content,
			JComponent buttons) {
		// An owner that is null, neither a window nor a component, or not yet in a window gives a
		// dialog with no owner window.
		Window window = owner instanceof Window ? (Window) owner
				: owner instanceof Component ? SwingUtilities.getWindowAncestor((Component) owner) : null;
		// Blocks input to the program's other windows until it closes.
		JDialog dialog = new JDialog(window, title, ModalityType.APPLICATION_MODAL);
		applyDefaults(dialog);
		if (null != header) {
			dialog.add(header, BorderLayout.NORTH);
		}
		dialog.add(content, BorderLayout.CENTER);
		if (null != buttons) {
			dialog.add(buttons, BorderLayout.SOUTH);
		}
		// Placed after all parts are added, so pack sizes the dialog to them.
		placeDialog(dialog, content);
		return dialog;
	}

	/** Sizes the dialog to its content and centres it over its owner */
	public static void placeDialog(JDialog dialog, Component content) {
		dialog.pack();
		// A dialog without an owner is centred on the screen.
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/** Closing the dialog disposes it */
	public static void applyDefaults(JDialog dialog) {
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public static boolean isPopupTrigger(MouseEvent e) {
		// The trigger is the press on some platforms and the release on others, so both events
		// should be checked.
		return e.isPopupTrigger();
	}

	/** Whether the desktop has a system tray */
	public static boolean isSystemTray() {
		return SystemTray.isSupported();
	}
}
