package com.teldarex.viewer.widgets;

import com.teldarex.core.swing.DialogUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Shows loading animation plus an optional loading message.
 *
 */
public class LoadingPanel extends JPanel {

	/* Widgets */
	private JLabel messageLabel;

	/* The loading bar */
	private JProgressBar progressBar;

	private final String defaultMessage;

	private final HideTimer hideTimer = new HideTimer();

	public LoadingPanel( String message ) {
		super( new BorderLayout() );
		defaultMessage = message;
		messageLabel = new JLabel( defaultMessage );
		add( messageLabel, BorderLayout.NORTH );
		add( new JLabel(html), BorderLayout.SOUTH );  // Make the text appear on the top
		initProgressBar();
	}

	/**
	 * Init progress bar widget.
	 */
	private void initProgressBar() {
		progressBar = new JProgressBar( 0, 100 ); /* Min and max don't matter much */
		progressBar.setStringPainted( false );
		progressBar.setIndeterminate( true );
	}

	/**
	 * Show the panel loading.
	 *
	 * @param showProgress Show progress bar.
	 * @param text text to show on the panel.
	 */
	public void showLoading( final boolean showProgress, final String text ) {
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				updateContent( showProgress, text );
			}
		});
	}
	
	/**
	 * Schedule an 'hide' of the progress message if ever shown.
	 * The panel is not hidden now, but just a countdown is scheduled
	 * for clearing the message.
	 */
	public void scheduleHide() {
		hideTimer.start();
	}
	
	/**
	 * Cancel the scheduled hide.
	 */
	public void cancelHide() {
		hideTimer.stop();
	}

	/**
	 * With progress shown, the text is set even when null. Without progress, a null text falls
	 * back to defaultMessage, and the message moves to SOUTH below a blank line.
	 */
	private void updateContent( boolean showProgress, String text ) {
		removeAll();
		if( showProgress ) {
			add( messageLabel, BorderLayout.NORTH );
			messageLabel.setText( text );
			add( progressBar, BorderLayout.SOUTH );
		} else {
			if( null != text ) {
				messageLabel.setText( text );
			} else {
				messageLabel.setText( defaultMessage );
			}
			add( new JLabel( html ), BorderLayout.NORTH );
			add( messageLabel, BorderLayout.SOUTH );
		}
		revalidate();
		repaint();
	}

	private void clearMessage() {
		// Uses the blank HTML line instead of empty text so the label keeps its height.
		messageLabel.setText( html );
		revalidate();
		repaint();
	}
	
	private static final String html = "<html><body><br></body></html>";
	
	/**
	 * A simple timer used to clear a message.
	 *
	 */
	private class HideTimer implements ActionListener {
		
		private final Timer timer;
		
		public HideTimer() {
			super();
			// A Swing Timer repeats by default. actionPerformed stops it after the first firing,
			// so each start clears the message once, after 5 s.
			timer = new Timer( 5000 /*ms*/, this );
		}
		
		public void start() {
			timer.start();
		}
		
		public void stop() {
			timer.stop();
		}
		
		/**
		 * Clear the messsage.
		 */
		public void actionPerformed( ActionEvent e ) {
			// Swing Timer events arrive on the event dispatch thread, so the label is changed
			// directly.
			clearMessage();
			stop();
		}
	}
}
