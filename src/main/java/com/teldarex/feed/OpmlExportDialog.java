package com.teldarex.feed;

import com.teldarex.core.Messages;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.FileDialogHelper;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.core.validation.NameValidator;
import com.teldarex.feed2.Folder;
import com.teldarex.viewer.widgets.ButtonBar;
import com.teldarex.viewer.widgets.FolderSelector;
import com.teldarex.viewer.widgets.InfoPanel;
import com.teldarex.viewer.widgets.SelectionListener;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.jdesktop.swingworker.SwingWorker;

/**
 * OpmlExportDialog offers the user the possibility to save the given
 * {@link FeedFolder} in a opml XML file.
 * 
 * The dialog appears a modal. The user has the possibility to enter a name and a
 * destination folder(Path) for the Opml file. He must click on the button export
 * to start a saver which will write the opml XML file. After the dialog disappears.
 * If the cancel button is clicked, then the dialog will disappears too. 
 * 
 * Note: If a file with the chosen name already exists, the user is asked
 * whether it shall be overwritten.
 * 
 * @see FeedFolder
 * */
public class OpmlExportDialog
{
	//keys
    protected static final String errorSaveTitleKey = "errorDialog.errorSaveOpml.title";
    protected static final String successMessageKey = "infoDialog.successExport.message";
    protected static final String successTitleKey = "infoDialog.successExport.title";
    
    private final Messages bundle;
    private final DialogHandler dialogs;
    
    private JDialog dialog;
    private InfoPanel infoPanel;
    private OpmlPanel middlePanel;
    private ButtonBar buttonBar;
    /** the name of the Opml file.*/
    private String fileName;
    /** the folder path where the Opml file will be saved.*/
    private String folderPath;
    private final OpmlBuilder opmlBuilder;
    private Folder selectedFolder;
    
    /**
     * Creates an OpmlExportDialog for the given feedFolder parameter and shows it.
     * <p> selectedFolder represents the data which will be exported.
     * The dialogHandler is used to create and manage this dialog.
     * <p> The {@link OpmlBuilder} creates the Opml content which is written
     * by an {@link OpmlFileSaver}.
     * @param feedFolder - the folder selected by the user. The feeds which have to be exported.
     * @param opmlBuilder - {@link OpmlBuilder}
     * @param dialogHandler - {@link WindowManager}
     * */
    public OpmlExportDialog(final Folder feedFolder,
		    		final OpmlBuilder opmlBuilder,
		    		final WindowManager dialogHandler)
    {
    	// Stored before the null checks, but a null folder still throws before any dialog is
    	// built.
    	selectedFolder = feedFolder;    	
    	if(null == feedFolder)
    	{
    		throw new IllegalArgumentException("The selected folder should not be null!");
    	}
    	
    	if(null == opmlBuilder)
    	{
    		throw new IllegalArgumentException("The opml builder should not be null!");
    	}
    	
    	if(null == dialogHandler)
    	{
    		throw new IllegalArgumentException("windowManager should not be null!");
    	}
    	
    	// Replaced in initMiddlePanel by the name field's initial text, so the placeholder from
    	// the bundle is the file name until the user edits it.
    	fileName = "";
        // Starts at the home directory, which matches the initial text of the path field.
        folderPath = System.getProperty("user.home");
        this.opmlBuilder = opmlBuilder;
        // The bundle and the dialog handler must be set before createDialog, because createDialog
        // reads the bundle and its listeners use the handler.
        this.bundle = BundleFactory.getBundle("exportFeeds2OpmlDlg");
        this.dialogs = dialogHandler;
        this.dialog = createDialog(dialogHandler);
        // The dialog is modal, so this call blocks until hideDialog runs. The constructor returns
        // only after the dialog has closed.
        this.dialog.setVisible(true);
    }
    
    /**
     * Creates a dialog using the window manager.
     * @param dialogHandler must not be null!
     * @return JDialog a modal dialog.
     * */
    private JDialog createDialog(final WindowManager dialogHandler) 
    {
        final String dialogTitle = bundle.getString("dlg.title");

        // The panels and the button bar must exist before DialogUtils.createDialog receives them.
        initInfoPanel();
        initMiddlePanel();
        createButtonBar();
        final JDialog dialog = 
        	DialogUtils.createDialog(dialogHandler, dialogTitle, this.infoPanel, this.middlePanel, this.buttonBar);
        DialogUtils.placeDialog(dialog, buttonBar.getComponent());
        dialog.setModal(true);
        dialog.pack();
        
        return dialog;
    }
    
    private void hideDialog() 
    {
        dialog.setVisible(false);
        dialog.dispose();
    }
    
    private void initInfoPanel() {
        infoPanel = new InfoPanel(ResourceLocator.getIcon());
        fillInfoPanel();
    }
    
    private void fillInfoPanel() {
        final String title = bundle.getString("dlg.infoPanel.title");
        final String description = bundle.getString("dlg.infoPanel.description");
        infoPanel.showTitledMessage(title, description);
    }
    
    private void setStatusMessage(final String message) {
        infoPanel.showError(message);
    }
    
    private void createButtonBar() 
    {
    	final ActionListener okButtonListener = createExportListener();
        final ActionListener cancelButtonListener = createCancelListener();
        
        buttonBar = new ButtonBar(okButtonListener, cancelButtonListener);
        // Export starts enabled with the placeholder name. Validation runs only once the name
        // field changes.
        buttonBar.setConfirmEnabled(true);
    }
    
    private ActionListener createExportListener() 
    {
    	return new ActionListener()
    	{
    		public void actionPerformed(final ActionEvent event) 
    		{
    			startExport();
    		}
        };
    }
    
    private ActionListener createCancelListener() 
    {
        return 
        	new ActionListener()
        	{
        		public void actionPerformed(final ActionEvent e) 
        		{
        			hideDialog();
        		}
			};
    }
    
    private void setControlsEnabled(final boolean enabled) 
    {
        // Only the confirm button is toggled, so cancel stays usable in every state, including
        // during an export.
        buttonBar.setConfirmEnabled(enabled);
    }
    
    /**
     * Initializes the panel for the user to enter the filename and the folder path.
     * */
    private void initMiddlePanel() 
    {
        middlePanel = new OpmlPanel(bundle);
        fileName = middlePanel.getFileName();
        addNameListener(middlePanel);
        addBrowseListener(middlePanel);
    }
    
    /**
     * The user has entered the name of the Opml file. We need to be notified each time
     * he enters a letter.
     * 
     * @param opmlPanel
     * */
    private void addNameListener(final OpmlPanel opmlPanel) 
    {
        opmlPanel.addNameDocumentListener(new DocumentListener(){
        
        		public void insertUpdate(final DocumentEvent event) { validateName(); }
        		public void removeUpdate(final DocumentEvent event) { validateName(); }
        		public void changedUpdate(final DocumentEvent event) { validateName(); }
        		private void validateName() 
            	{
        			final NameValidator validator = new NameValidator();
        			final String name = opmlPanel.getFileName();
            		final boolean isValid = validator.isValid(name);
            		// An invalid name leaves fileName at the last valid value, but export stays
            		// disabled until the name is valid again.
            		if(!isValid) 
            		{
            			final String errorMessage = validator.getErrorMessage();
            			setStatusMessage(errorMessage);
            		} else 
            		{
            			fillInfoPanel();
            			fileName = name;
            		}
            		
                    setControlsEnabled(isValid);
            	}
        });
    }
    
    /**
     * After clicking on the browse button, we need a popup window where the user can select the
     * folder path.
     * 
     * @param opmlPanel
     * */
    private void addBrowseListener(final OpmlPanel opmlPanel) 
    {
        opmlPanel.addBrowseActionListener(new ActionListener(){
        
        		public void actionPerformed(final ActionEvent event) 
        		{
        			// Opens the folder chooser. Null means nothing was chosen, so the previous
        			// folder is kept.
        			final String fileOrFolderPath = opmlPanel.getSelectedPath();
        			if(null != fileOrFolderPath)
        			{
        				folderPath = fileOrFolderPath;
        			}
        		}
        });
    }
    
    private JButton createButton(final String bundleKey) 
    {
        return new JButton(bundle.getString(bundleKey));
    }
    
    private JTextField createTextField(final String text) 
    {
        final JTextField field = new JTextField(text);
        addCaretResetListener(field);
        return field;
    }

    /**
     * Adds an ancestorListener to the given {@link JTextField} so that
     * the caret is positioned at location 0 when the field is added to a parent.
     * 
     * @param field - the {@link JTextField} to which the listener is added.
     * */
    private void addCaretResetListener(final JTextField field) 
    {
        field.addAncestorListener(new AncestorListener(){
        
            public void ancestorAdded(final AncestorEvent event) 
            {
                // Shows the start of long texts, such as the home directory path, instead of their
                // end.
                field.setCaretPosition(0);
            }
		
            public void ancestorRemoved(final AncestorEvent arg0) {}

            public void ancestorMoved(final AncestorEvent arg0) {}
        });
    }
    
    /**
     * Saves the data inside an opml XML file.
     * @return false if the user chose not to overwrite an existing file, true otherwise.
     * */
    private boolean saveOpml() 
    {
    	// The name is resolved against the folder. For example, folder /home/u and name feeds.opml
    	// give /home/u/feeds.opml.
    	final File saveFile = new File(this.folderPath, this.fileName);
    	// saveOpml runs from ExportWorker.doInBackground, so this confirmation is requested from
    	// the worker thread.
    	boolean continueSaving = confirmOverwrite(saveFile);
    	if(continueSaving)
    	{
        	try
        	{
        		// Only IOException is caught here. Any other exception leaves doInBackground,
        		// exportSucceeded keeps false, and done re-enables the panel.
        		final String opml = opmlBuilder.buildOpml(selectedFolder);
				final StringReader reader = new StringReader(opml);
				final OpmlFileSaver saver = new OpmlFileSaver();
				saver.save(saveFile, reader);
				showSuccess(saveFile);
			} catch (IOException e)
			{
				final String errorTitle = 
					bundle.getString(OpmlExportDialog.errorSaveTitleKey);
				// When the file cannot be opened, this is the localized message built in
				// OpmlFileSaver.openWriter.
				final String errorMessage = e.getMessage();
				dialogs.showError(errorTitle, errorMessage);
				// Returning false keeps the dialog open, so the user can change the name or folder
				// and retry.
				continueSaving = false;
			}
    	}
    	
    	return continueSaving;
    }
    
    /**
     * If there already exists a opml file with the given name,
     * then this method will ask the user if he wants to overwrite the existing one.
     * @param saveFile - the file which will be saved.
     * @return true if saving shall continue{i.e the file does not exists or the user
     * doesn't care about it}, false in the other case{i.e the file exists and the user
     * chose to say No to the overwrite dialog.}
     * */
    private boolean confirmOverwrite(final File saveFile)
    {
    	boolean continueSaving = true;
    	if(saveFile.exists())
    	{
    		final String title = bundle.getString("opmlFileAlreadyExists.title");
    		final String message = bundle.format("opmlFileAlreadyExists.message", saveFile.getAbsolutePath());
    		continueSaving = this.dialogs.confirm(title, message);
    	}
    	
    	return continueSaving;
    }
    
    /**
     * Show a info dialog to the user.
     * @param saveFile - the file which was saved.
     * */
    private void showSuccess(final File saveFile)
    {
    	final String title = bundle.getString(OpmlExportDialog.successTitleKey);
    	final String message = bundle.format(OpmlExportDialog.successMessageKey, saveFile.getAbsolutePath());
    	this.dialogs.showInfo(title, message);
    }
    
    /**
     * After clicking on the Export button, the controls are disabled
     * and the export is started in the background.
     * */
    private void startExport() 
    {
    	final ExportWorker exportWorker = new ExportWorker();
    	// Disabled before execute so that a second click cannot start another worker while one is
    	// running.
    	setPanelEnabled(false);
    	exportWorker.execute();
    }
    
    private void setPanelEnabled(final boolean enabled)
    {
    	// Called from startExport and from the worker's done method. runOnEdt routes the component
    	// updates through the event dispatch thread.
    	DialogUtils.runOnEdt(new Runnable()
    	{
    		public void run()
    		{
    			middlePanel.setFieldsEnabled(enabled);
    			setControlsEnabled(enabled);
    		}
    	});
    }
    
    
	/**
     * A Swing-Worker to do all long-running ("expensive") 
     * method calls on that thread and not in the AWT-queue. This method calls
     * the opml saver and waits until he finished.
     */
    private class ExportWorker extends SwingWorker<Object, Object>
    {
    	private Logger logger = Logger.getLogger(ExportWorker.class);
    	private boolean exportSucceeded;

		@Override
		protected Object doInBackground() throws Exception
		{
			// Set on the worker thread and read in done after the background work has finished.
			exportSucceeded = saveOpml();
			return null;
		}
		
		@Override
		protected void done()
		{
			//finally, hide the dialog
			
            try
            {
            	// False covers a declined overwrite, a failed save and an exception in
            	// doInBackground, since the field keeps its default in each case.
            	if (exportSucceeded)
            	{
            		hideDialog();
            	}
            	else
            	{
            		//if something went wrong, enable
            		//the controls again so the user
            		//can retry or cancel
            		setPanelEnabled(true);
            	}
            }
            catch (final Exception e)
            {
            	logger.warn("Exception while waiting for the import threads.", e);
            }		
		}
    	
    }
    
    /**
     * A {@link JPanel} where the user must enter the profile
     * name and the path to the opml file.
     * 
     * */
    private class OpmlPanel extends JPanel
    {
    	private final Messages bundle;
    	private final String homeDirectory;
    	private FileDialogHelper folderChooser;
    	
    	private JPanel contentPanel;
    	private JButton browseButton;
    	private JTextField pathField;
    	private JTextField nameField;
    	
    	public OpmlPanel(final Messages bundle)
    	{
    		super(new BorderLayout());
    		this.bundle = bundle;
    		this.homeDirectory = System.getProperty("user.home");      
    		 
    		contentPanel = buildContent();

            add(contentPanel,BorderLayout.CENTER);
            
            // Must follow buildContent, because the chooser is created with browseButton as its
            // first argument.
            initFolderChooser();

    	}
    	
    	/**
    	 * Shows a save file dialog in order for the user
    	 * to choose the directory, where the opml file will be saved.
    	 * The string representing the directory where the file will be saved will
    	 * be set in {@link #pathField}
    	 * @return the string representing the directory path.
    	 * */
		public String getSelectedPath()
		{
			// Returns null when nothing was chosen, and in that case the path field keeps its
			// text.
			final String path = folderChooser.saveFile(null);
			if(null != path)
			{
				pathField.setText(path);
			}
			
			return path;
		}
		
		public String getFileName()
		{
			return nameField.getText();
		}
		
		private JPanel buildContent()
		{
			final String pathBrowseButtonKey = "dlg.middlePanel.browse.button";
            
            // pathField and browseButton are created here. Both must exist before
            // initFolderChooser and before initMiddlePanel adds its listeners.
            final String pathLabel = buildPathRow();
            browseButton = createButton(pathBrowseButtonKey);
            final String nameLabel = bundle.getString("dlg.middlePanel.name.label");
            buildNameRow(nameLabel);
			
		
            // The five columns are label, gap, growing field, gap and button, and the three rows
            // are separated by 6dlu gaps. Folder and name span columns 3 to 5, while the path
            // field takes only column 3 so the browse button fits in column 5.
            final FormLayout layout = 
                new FormLayout("left:pref, 6dlu, min:grow, 6dlu, min", 
                							"pref,6dlu,pref,6dlu,pref");
            final PanelBuilder builder = new PanelBuilder(layout);
            final CellConstraints cc = new CellConstraints();
            
            // A change here replaces the outer selectedFolder, so the export writes whichever
            // folder is selected when it runs.
            final FolderSelector folderSelector = new FolderSelector(selectedFolder, new SelectionListener()
            {
				public void selectionChanged(final Folder newFolder)
				{
					selectedFolder = newFolder;
				}
			});
            
            
            final JComponent folderLabel = folderSelector.getLabel();
            final JComponent folderField = folderSelector.getFolderField();
            
            builder.add(folderLabel, cc.xy(1, 1));
            builder.add(folderField, cc.xyw(3, 1, 3));
            
            builder.addLabel(nameLabel, cc.xy(1, 3));
            builder.add(nameField, cc.xyw(3, 3, 3));
            
            builder.addLabel(pathLabel, cc.xy(1, 5));
            builder.add(pathField, cc.xy(3, 5));
            builder.add(browseButton, cc.xy(5, 5));

            return builder.getPanel();

		}
		
		private String buildNameRow(final String nameLabel)
		{
			final String placeholder = bundle.getString("dlg.middlePanel.nameOpmlFile");			
			nameField = createTextField(placeholder);
			nameField.requestFocus();
			
			return nameLabel;
        }
    	
		private String buildPathRow()
		{
			final String pathLabel = bundle.getString("dlg.middlePanel.pathToOpml.label");
			
            pathField = createTextField(homeDirectory);
            pathField.setRequestFocusEnabled(true);
            // Not editable, so the path changes only through the browse button and stays equal to
            // folderPath.
            pathField.setEditable(false);
			
			return pathLabel;
		}
		
		public void addBrowseActionListener(final ActionListener actionListener)
		{
			this.browseButton.addActionListener(actionListener);
		}
		
		public void addNameDocumentListener(final DocumentListener documentListener)
		{
			nameField.getDocument().addDocumentListener(documentListener);
		}
		
		public void setFieldsEnabled(final boolean isEnabled)
		{
	        nameField.setEnabled(isEnabled);
	        pathField.setEnabled(isEnabled);
	        browseButton.setEnabled(isEnabled);
		}
		
	    private void initFolderChooser() 
	    {
	        folderChooser =
	            new FileDialogHelper(browseButton, createDirectoryFilter());
	        // Together with the directory filter, this limits the chooser to folders, and the file
	        // name comes from the name field.
	        folderChooser.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    }
	    
	    
	    private FileFilter createDirectoryFilter()
	    {
	        return new FileFilter()
	        {
		            public boolean accept(final File file) 
		            {
		            	boolean accepted = false;
		            	if(file.isDirectory())
		            	{
		            		accepted = true;
		            	}
		                return accepted;
		            }
		
		            public String getDescription() 
		            {
		                return null;
		            }
	        };
	    }

    }
    
}
