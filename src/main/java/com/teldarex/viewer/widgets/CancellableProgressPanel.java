/*
 * Hosts a message label above either a progress row or a blank hint line, and lets the user stop
 * the given ProgressTask. The constructor builds every widget once, and showProgress later
 * rebuilds only the layout around those same widgets. The progress bar and cancel button are
 * shared across rebuilds, so their state carries over between calls. showProgress, setMessage,
 * setMaximum and setValue hand their work to DialogUtils.runOnEdt, so callers may use them from a
 * background task.
 */
package com.teldarex.viewer.widgets;

import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.feed.task.ProgressTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Shows a progress bar with a message and an optional cancel button.
 */
public class CancellableProgressPanel extends JPanel {

	/* Widgets */
	private JLabel messageLabel;
	private JProgressBar progressBar;
	/**
	 * A single space rather than an empty string, so the message label keeps one text line of
	 * height when nothing is shown.
	 */
	private final String blankText;
	
	private final JButton cancelButton;
	private final ProgressTask task;
	/**
	 * Two-line HTML placeholder that takes the south slot whenever the progress row is not shown.
	 */
	private final JLabel hintLabel;
	
	public CancellableProgressPanel( ProgressTask task ) {
		super(new BorderLayout( 0, 1 ));
		this.task = task;
		blankText = " ";
		messageLabel = new JLabel( blankText /*text*/ );
		cancelButton = createCancelButton();
		progressBar = createProgressBar();
		hintLabel = new JLabel("<html><body><br>&nbsp;</body></html>");
		// At first only the label and the hint are shown; the progress bar stays out of the layout
		// until showProgress(true, ...) is called.
		add( messageLabel, BorderLayout.NORTH );
		add( hintLabel, BorderLayout.SOUTH );
	}

	private JButton createCancelButton() {
		JButton button = new JButton();
		Icon icon = ResourceLocator.getCancelIcon();
		button.setIcon( icon );
		// The icon plus two pixels on each axis, for example a 16x16 icon gives 18x18; using it as
		// the maximum keeps the row's BoxLayout from stretching the button.
		Dimension dim = new Dimension( icon.getIconWidth()+2, icon.getIconHeight()+2 );
		button.setPreferredSize( dim );
		button.setMaximumSize( dim );
		// Centring on both axes lines the button up with the progress bar in the X_AXIS row.
		button.setAlignmentY( 0.5f ); button.setAlignmentX( 0.5f );
		button.setBorderPainted( false );
		addCancelListener( button );
		return button;
	}

	private JProgressBar createProgressBar() {
		JProgressBar bar = new JProgressBar();
		bar.setMinimum( 0 );
		bar.setStringPainted( true );
		bar.setIndeterminate( false );
		return bar;
	}

	private void addCancelListener( JButton button ) {
		button.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				// Only asks the task to cancel; the panel itself stays as it is until showProgress
				// is called again.
				task.cancel();
			}
		});
	}
	
	/**
	 * Show the panel loading.
	 *
	 * @param showProgress Show progress bar.
	 * @param cancel Show the cancel button next to the progress bar.
	 * @param text text to show on the panel.
	 */
	public void showProgress( final boolean showProgress, final boolean cancel, final String text ) {
		// The layout is swapped on the event thread, whatever thread calls this.
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				applyProgress( showProgress, cancel, text );
			}
		});
	}

	private void applyProgress( boolean showProgress, boolean cancel, String text ) {
		// Clearing first lets both branches re-add the label, so the same label survives every
		// switch.
		removeAll();
		if( showProgress ) {
			JPanel progress = createProgressRow( cancel );
			// With the bar shown, a null text keeps whatever message the label already held.
			if( null != text ) {
				messageLabel.setText( text );
			}
			add( messageLabel, BorderLayout.NORTH );
			add( progress, BorderLayout.SOUTH );
		} else {
			// Without the bar, a null text blanks the label instead of keeping the old message.
			String gotText = blankText;
			if( null != text ) {
				gotText = text;
			}
			messageLabel.setText( gotText );
			add( messageLabel, BorderLayout.NORTH );
			add( hintLabel, BorderLayout.SOUTH );
		}
		DialogUtils.refresh( this );
	}

	private JPanel createProgressRow( boolean cancel ) {
		// Every new progress row starts at zero, so the previous run's value does not show
		// through.
		progressBar.setMinimum( 0 );
		progressBar.setValue( 0 );
		JPanel panel = new JPanel();
		panel.setLayout( new BoxLayout( panel, BoxLayout.X_AXIS ) );
		panel.add( progressBar );
		// The cancel button and its 6-pixel gap are added only when asked for, so the bar alone
		// takes the row otherwise.
		if( cancel ) {
			panel.add( Box.createHorizontalStrut( 6 ) );
			panel.add( cancelButton );
		}
		return panel;
	}
	
	public void setMessage( final String text ) {
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				messageLabel.setText( text );
			}
		});
	}
	
	public void setMaximum( final int count ) {
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				progressBar.setMaximum( count );
			}
		});
	}

	public void setValue( final int count ) {
		DialogUtils.runOnEdt( new Runnable() {
			public void run() {
				progressBar.setValue( count );
			}
		});
	}

	public void setControlsEnabled( boolean enabled ) {
		messageLabel.setEnabled( enabled );
		progressBar.setEnabled( enabled );
		cancelButton.setEnabled( enabled );
	}
	
	public void setProgressIndeterminate( boolean indeterminate ) {
		progressBar.setIndeterminate( indeterminate );
		progressBar.setStringPainted( true );
		// A blank string hides the painted text while the bar is indeterminate; null gives the bar
		// back its default percentage text.
		progressBar.setString( indeterminate ? " " : null );
	}
}
