/*
 * Shows a title, a message text area and a status icon beside an optional large icon, with a
 * horizontal separator underneath. showTitledMessage replaces the title and the text and clears
 * the status icon. showInfo and showError append to the text and set the info or error status
 * icon, and appendText appends raw text. Each of these updates runs on the event thread through
 * DialogUtils.runOnEdt.
 */
package com.teldarex.viewer.widgets;

import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.viewer.MessageTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A panel where titled messages can be nicely shown.
 */
public class InfoPanel extends JPanel {

	private JLabel titleLabel;
	private JLabel statusIconLabel;
	private MessageTextArea textArea;
	private JLabel iconLabel;

	public InfoPanel( Icon icon ) {
		this( null, icon );
	}

	public InfoPanel() {
		this( null, null );
	}

	/**
	 * A null size keeps the preferred size that the layout computes.
	 */
	public InfoPanel( Dimension size, Icon icon ) {
		super(new BorderLayout());
		add( createContentPanel(icon), BorderLayout.CENTER );
		if( null != size ) {
			setPreferredSize( size );
		}
		add( new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH );
	}

	private JPanel createContentPanel( Icon icon ) {
		JPanel panel = DialogUtils.createColoredPanel("TabbedPane.selected", Color.LIGHT_GRAY);
		panel.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		titleLabel = new JLabel("Title");
		// The title spans the status icon column and the text column; the big icon sits in a third
		// column to the right.
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 1.0; gbc.gridwidth = 2; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(3, 6, 0, 0);
		panel.add( titleLabel, gbc );

		statusIconLabel = DialogUtils.createLabel();
		gbc.gridy++; gbc.weightx = 0.0; gbc.gridwidth = 1; gbc.insets = new Insets(6, 6, 0, 0);
		panel.add( statusIconLabel, gbc );

		textArea = new MessageTextArea();
		textArea.setEditingEnabled(false);
		gbc.gridx++; gbc.weightx = 0.0; gbc.weighty = 1.0; gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 6, 0, 6);
		gbc.fill = GridBagConstraints.HORIZONTAL; // its lines wrap at the width the header gives it
		panel.add( textArea, gbc );

		iconLabel = DialogUtils.createLabel();
		iconLabel.setIcon(icon);
		// The large icon goes back to row 0 and spans both rows, anchored to the top right corner.
		gbc.gridx++; gbc.gridy--; gbc.gridheight = 2; gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.insets = new Insets(3, 0, 3, 3);
		panel.add( iconLabel, gbc );

		return panel;
	}

	/**
	 * Show messages with title and text, in place of the shown ones.
	 */
	public void showTitledMessage( final String title, final String message ) {
		// The message must not be null: ensureNewline calls indexOf on it on the calling thread,
		// before any work is handed to the event thread.
		final String newMessage = ensureNewline( message );
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				titleLabel.setText( title );
				textArea.setText( newMessage );
				// A new titled message drops any info or error icon left by an earlier call.
				statusIconLabel.setIcon( null );
			}
		} );
	}

	/**
	 * Display a multiline text.
	 */
	public void showInfo( final String message ) {
		final String newMessage = ensureNewline( message );
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				// Appends rather than replaces, so several infos pile up under the current title.
				textArea.append( newMessage );
				Icon icon = ResourceLocator.getInfoIcon();
				statusIconLabel.setIcon( icon );
			}
		} );
	}

	/**
	 * Make sure the text contains a newline, appending one at the end if not.
	 */
	private String ensureNewline( String message ) {
		// Only a text with no newline anywhere gets one added: "done" becomes "done\n", but "a\nb"
		// stays as it is and the next append continues on the "b" line.
		if( message.indexOf("\n") <= -1 ) {
			message+="\n";
		}
		return message;
	}
	
	/**
	 * Same as showInfo, except that it shows the error icon.
	 */
	public void showError( final String message ) {
		final String newMessage = ensureNewline( message );
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				textArea.append( newMessage );
				Icon icon = ResourceLocator.getErrorIcon();
				statusIconLabel.setIcon( icon );
			}
		} );
	}
	
	/**
	 * Unlike showInfo and showError, this adds no newline and leaves the status icon as it is.
	 */
	public void appendText( final String text ) {
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				textArea.append( text );
			}
		} );
	}

	/* Test that panel */
	public static void main(String[] args) {
		// Builds a sample panel in a 500x100 frame on the event thread to try out the layout.
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
		InfoPanel panel = new InfoPanel();
		panel.showTitledMessage( "Titlu de test", "Acesta este un mesaj de test :)" );
		JFrame frame = DialogUtils.createFrame( panel );
		frame.setSize( 500, 100 );
		frame.setVisible( true );
			}
		} );
	}
}
