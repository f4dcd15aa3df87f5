/*
 * Builds the search and filter controls and forwards each user change to a FilterHandler. Typing
 * in the search field sends the text to setFilterText and enables the clear button only when the
 * text is not empty. The target combo switches between searching headlines and content, then
 * re-sets the field text so the current search runs again. The optional filter combo maps its four
 * entries to FilterMode values. Both combos are refreshed by hand when the look and feel changes
 * or the panel is added to a window.
 */
package com.teldarex.viewer.widgets;

import com.teldarex.core.Messages;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.LookAndFeelListeners;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.viewer.FilterHandler;
import com.teldarex.viewer.FilterMode;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The filtering control panel.
 *
 */
public class FilterPanel extends JPanel {

	/* Strings object */
	private final Messages strings;
	
	/* Widgets part of filter panel */
	private JComponent targetCombo;
	private JTextField searchField;
	
	/* Clear button (uses image) next to the search text field */
	private JButton clearButton;

	/* Whether the filter combo is shown */
	private final boolean showFilterCombo;
	private JComboBox filterCombo;
	
	private JLabel searchLabel;
	
	public FilterPanel( Messages strings, FilterHandler handler, boolean showFilterCombo ) {
		super( new BorderLayout() );
		this.strings = strings;
		this.showFilterCombo = showFilterCombo;
		add( createPanel(handler), BorderLayout.CENTER );
		/*
		 * When look and changes, these components must be updated as well. 
		 */
		LookAndFeelListeners.addListener( new LookAndFeelListeners.LookAndFeelListener() {
			public void onLookAndFeelChanged() {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						SwingUtilities.updateComponentTreeUI( filterCombo );
						SwingUtilities.updateComponentTreeUI( targetCombo );
					}
				});
			}
		});
		addAncestorListener( new AncestorListener() {
			public void ancestorMoved( AncestorEvent e ) { }
			public void ancestorRemoved( AncestorEvent e ) { }
			// Refreshes the combos each time the panel joins a displayed hierarchy, so they match
			// the look and feel in use at that moment.
			public void ancestorAdded( AncestorEvent e ) {
				SwingUtilities.updateComponentTreeUI( filterCombo );
				SwingUtilities.updateComponentTreeUI( targetCombo );
			}
		});
	}
	
	/* Panel part of the whole layout. */
	private JPanel createPanel( FilterHandler handler ) {
		searchLabel = new JLabel( strings.getString("filterPanel.search.text") );
		// The order matters: the search field takes its height from the filter combo, the clear
		// button needs the field, and the target combo needs the field too. The filter combo is
		// built even when it will not be shown, because the field's height still depends on it.
		filterCombo = createFilterCombo( handler );
		searchField = createSearchField( handler, filterCombo );
		clearButton = createClearButton( searchField );
		DialogUtils.decorateButton( clearButton );
		targetCombo = createTargetCombo( handler, searchField );
		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel( layout );
		panel.setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		// All cells share one row; the clear button comes first, then the label, the target combo
		// and the search field.
		c.gridy=0; c.gridx=0; c.weighty = 1.0;
		panel.add( clearButton, c );
		
		c.gridx=1; c.insets = new Insets( 0, 6, 0, 0 );
		panel.add( searchLabel, c );
		c.gridx=2; c.ipadx = 10; c.insets = new Insets( 2, 6, 2, 0 );
		panel.add( targetCombo, c );
		// Only the search field has a non-zero weightx, so it takes all the extra width when the
		// panel is widened.
		c.gridx=3; c.ipadx=50; c.weightx = 0.2; c.insets = new Insets( 2, 6, 2, 0 );
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add( searchField, c );
		
		// With showFilterCombo false the grid ends at the search field, and the combo exists only
		// as the height reference.
		if( showFilterCombo ) {
			c.gridx=4; c.ipadx = 0; c.weightx = 0; c.insets = new Insets( 2, 11, 2, 0 );
			c.fill = GridBagConstraints.NONE;
			panel.add( filterCombo, c );
		}
		return panel;
	}

	/**
	 * @param heightReference is a reference to a component with same height
	 * @return the search text field.
	 */
	private JTextField createSearchField( FilterHandler handler, final JComponent heightReference ) {
		JTextField field = new JTextField( "" ) {
			@Override
			public Dimension getMinimumSize() {
				// Setting the minimum to the preferred size keeps GridBagLayout from shrinking the
				// field when space runs short.
				return getPreferredSize();
			}

			/* Have the same height as some other component */
			@Override
			public Dimension getPreferredSize() {
				// The height is read from the reference on every layout pass, so the field follows
				// the combo's height after a look-and-feel change.
				int height = heightReference.getPreferredSize().height;
				return new Dimension( super.getPreferredSize().width, height );
			}
		};
		bindSearchField(field, handler);
		return field;
	}

	/**
	 * Bind the functionality of the search area.
	 */
	private void bindSearchField( final JTextField field, final FilterHandler handler ) {
		field.getDocument().addDocumentListener( new DocumentListener() {
			public void insertUpdate( DocumentEvent e ) {
				updateState(field, handler);
			}
			public void removeUpdate( DocumentEvent e ) {
				updateState(field, handler);
			}
			public void changedUpdate( DocumentEvent e ) {
				updateState(field, handler);
			}
			/**
			 * Update state
			 */
			private void updateState( final JTextField field, final FilterHandler handler ) {
				String expr = field.getText();
				// The clear button is enabled only when there is text to clear; setControlsEnabled
				// applies the same rule.
				clearButton.setEnabled( !expr.equals("") );
				handler.setFilterText( expr );
			}
		});
	}

	/**
	 * Create the clear button.
	 * @param field the text field to clear
	 * @return the clear button.
	 */
	private JButton createClearButton( final JTextField field ) {
		JButton inputFieldButton = new JButton() {
			@Override
			public Dimension getMinimumSize() { return getPreferredSize(); }
		};
		inputFieldButton.setIcon( ResourceLocator.getClearIcon() );
		inputFieldButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				field.setText( "" );
			}
		});
		// The field starts empty, so the button starts disabled, and the document listener enables
		// it on the first keystroke.
		inputFieldButton.setEnabled( false );
		return inputFieldButton;
	}

	/**
	 * Create the filter combo box widget.
	 * @return the combo box
	 */
	private JComboBox createFilterCombo( final FilterHandler handler ) {
		final String allShown = strings.getString("filterPanel.filterCombo.showAll.text");
		final String filtered = strings.getString("filterPanel.filterCombo.filterUnread.text");
		final String todayText = strings.getString("filterPanel.filterCombo.filterUnreadToday.text");
		final String todayTextAll = strings.getString("filterPanel.filterCombo.filterToday.text");
		JComboBox box = createComboBox( new String[] { allShown, filtered, todayTextAll, todayText } );
		box.setSelectedItem( allShown );
		box.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent ie ) {
				// Any entry that matches none of the three below, which includes the show-all
				// text, maps to SHOW_ALL.
				FilterMode filterMode = FilterMode.SHOW_ALL;
				// A change of selection fires a DESELECTED event for the old entry and a SELECTED
				// event for the new one, and only the second reaches the handler.
				if( ItemEvent.SELECTED == ie.getStateChange() ) {
					String elem = (String)ie.getItem();
					if( elem.equals( filtered ) ) {
						filterMode = FilterMode.FILTER_UNREAD;
					} else if( elem.equals(todayTextAll) ) {
						filterMode = FilterMode.FILTER_TODAY;
					} else if( elem.equals(todayText) ) {
						filterMode = FilterMode.FILTER_TODAY_UNREAD;
					}
					handler.setFilterMode( filterMode );
				}
			}
		});
		return box;
	}

	private JComboBox createComboBox( String[] elements ) {
		return new JComboBox( elements ) {
			@Override
			public Dimension getMinimumSize() {
				// Without this, GridBagLayout could fall back to a smaller minimum size and clip
				// the combo text.
				return getPreferredSize();
			}
		};
	}
	
	/**
	 * Create the target combo widget.
	 * @return the combo box
	 */
	private JComponent createTargetCombo( final FilterHandler handler, final JTextField field ) {
		final String headlineText = strings.getString("targetCombo.headline");
		final String contentText = strings.getString("targetCombo.content");
		JComboBox box = createComboBox( new String[] { headlineText, contentText } );
		box.setSelectedItem( headlineText );
		box.addItemListener( new ItemListener() {
			public void itemStateChanged( ItemEvent ie ) {
				// This runs for both the deselect and the select event, so the last call wins.
				// Switching from headline to content first calls setSearchHeadlines(true) for the
				// deselected headline, then false for the selected content.
				String item = (String)ie.getItem();
				boolean isHeadline = false;
				if( item.equals( headlineText ) ) {
					isHeadline = true;
				}
				handler.setSearchHeadlines( isHeadline );
				// Putting the same text back goes through the document listener, so when the field
				// holds text, setFilterText runs again under the new target.
				String text = field.getText();
				field.setText(text);
			}
		});
		return box;
	}
	
	/**
	 * Enable or disable all controls on this panel.
	 * @param enable true: all controls are enabled, false: all are disabled.
	 */
	public void setControlsEnabled( boolean enable ) {
		// Enabling the panel does not enable the clear button while the field is empty.
		clearButton.setEnabled( enable && !searchField.getText().equals("") );
		targetCombo.setEnabled( enable );
		searchField.setEnabled( enable );
		searchLabel.setEnabled( enable );
	}
}
