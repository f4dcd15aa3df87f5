package com.teldarex.viewer.widgets;

import com.teldarex.core.BundleFactory;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses a folder of the feed tree: a label and a list of all folders, the
 * given one selected. Tells the listener each folder chosen.
 */
public class FolderSelector {

	private final JLabel label;
	private final JComboBox<Folder> folderField = new JComboBox<Folder>();

	public FolderSelector( Folder selected, final SelectionListener listener ) {
		label = new JLabel( BundleFactory.getBundle( "folderSelector" ).getString( "label" ) );
		label.setLabelFor( folderField );
		// With no folder given, the list stays empty and nothing is selected.
		if( null != selected ) {
			Item root = selected;
			// Climbs to the topmost folder so the list holds the whole tree, not just the given
			// folder's subtree.
			while( root.getParent() instanceof Folder ) {
				root = root.getParent();
			}
			addFolders( (Folder) root );
			folderField.setSelectedItem( selected );
		}
		// Added after the initial selection, so the listener is not told of the folder it was
		// given.
		folderField.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				listener.selectionChanged( (Folder) folderField.getSelectedItem() );
			}
		} );
	}

	/**
	 * Depth-first, each folder before its subfolders, so the list reads in tree order.
	 */
	private void addFolders( Folder folder ) {
		folderField.addItem( folder );
		for( Item item : folder.getItems() ) {
			if( item instanceof Folder ) {
				addFolders( (Folder) item );
			}
		}
	}

	public JLabel getLabel() {
		return label;
	}

	/** The list of the folders */
	public JComboBox<Folder> getFolderField() {
		return folderField;
	}

	/** The label before the list */
	public JPanel createPanel() {
		JPanel panel = new JPanel( new BorderLayout( 6, 0 ) );
		panel.add( label, BorderLayout.WEST );
		panel.add( folderField, BorderLayout.CENTER );
		return panel;
	}
}
