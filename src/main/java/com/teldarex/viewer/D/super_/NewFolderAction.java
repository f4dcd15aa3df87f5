package com.teldarex.viewer.D.super_;

import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.core.service.ViewerService;
import com.teldarex.core.validation.NameValidator;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.Folder;
import com.teldarex.feed2.Item;
import com.teldarex.viewer.action.AbstractViewerAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * This class represents an action for creating a folder under the selected
 * folder, or under the root if no folder is selected.
 *
 */
public class NewFolderAction extends AbstractViewerAction {
    private static final Logger logger = Logger.getLogger(NewFolderAction.class);
    // the parent of the dialogs
    private final ViewerService service;
    // shows why a name is refused
    private final DialogHandler dialogs;
    // the folder the tree starts from
    private final Folder root;
    // the licence's features
    private final FeatureChecker features;

    public NewFolderAction(String commandName, ViewerService service, DialogHandler dialogs, Folder root,
            FeatureChecker features) {
        super(commandName);

        this.service = service;
        this.dialogs = dialogs;
        this.root = root;
        this.features = features;
        // Runs again now that features is assigned. The argument makes no difference to the
        // override.
        setEnabled(true);
    }

    /** Enabled whatever is selected, if the licence enables it */
    @Override
    public void setEnabled(boolean enabled) {
        // The argument is ignored, so the state depends only on the licence. The base constructor
        // calls this before features is assigned; the null check leaves the action disabled then.
        super.setEnabled(null != features && features.isEnabled("action.newFolder"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Overrides the base dispatch. With a folder selected it is the parent; with a feed, a
        // virtual feed or nothing selected, the root is.
        onItemAction(e, getSelection() instanceof Folder ? getSelection() : root);
    }

    @Override
    protected void onItemAction(ActionEvent e, Item parent) {
        Messages bundle = BundleFactory.getBundle("newFolderAction");
        String title = bundle.getString("title");
        String name = JOptionPane.showInputDialog(service.getComponent(), bundle.getString("message"), title,
                JOptionPane.QUESTION_MESSAGE);
        // A null name means the dialog was cancelled or closed. An empty name goes on to the
        // validator.
        if (null == name) {
            return;
        }
        NameValidator validator = new NameValidator();
        if (!validator.isValid(name)) {
            dialogs.showError(title, validator.getErrorMessage());
            return;
        }
        try {
            ((Folder) parent).createFolder(name);
        } catch (FeedException ex) {
            // The failure is logged and then shown under the dialog's title.
            logger.error(ex.getMessage(), ex);
            dialogs.showError(title, ex.getMessage());
        }
    }
}
