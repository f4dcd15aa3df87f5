/*
 * Builds and shows a tabbed About dialog. The tabs are general information with release notes, the
 * license agreement text, libraries, system information and a license tab, with one OK button that
 * hides the dialog. The constructor stores the boot context and license, loads the dialog config,
 * creates the action group, then assembles the tabs and the dialog. The license tab is added only
 * after the dialog exists, because its panel is given the dialog. The agreement and release-notes
 * texts come from files named after the default locale's language, and a failed read is logged
 * rather than thrown.
 */
package com.teldarex.agilerss.ui2;

import com.teldarex.AppUtils;
import com.teldarex.BootContext;
import com.teldarex.agilerss.ui2.about.tabs.LibrariesPanel;
import com.teldarex.agilerss.ui2.about.tabs.LicensePanel;
import com.teldarex.agilerss.ui2.about.tabs.SystemInfoPanel;
import com.teldarex.core.BundleFactory;
import com.teldarex.core.ActionGroup;
import com.teldarex.core.ActionGroups;
import com.teldarex.core.Messages;
import com.teldarex.core.MessageFormatter;
import com.teldarex.core.swing.MainFrame;
import com.teldarex.core.swing.ResourceLocator;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.DisablingAction;
import com.teldarex.licensing.xml.LicenseDocument;
import com.teldarex.viewer.widgets.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class AboutDialog
{
    private static final Logger log = Logger.getLogger(AboutDialog.class);

    /**
     * A static bundle that supplies the tab labels and tab texts; the title and the actions come
     * from dialogConfig instead.
     */
    private static final Messages messages = BundleFactory.getBundle("aboutDialog");

    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it;
     * addLicenseTab reads it when it builds the license tab.
     */
    private static LicenseDocument.Root.License license;

    /**
     * Holds the panel most recently made by createTabPanel; setTabHeader writes to whatever this
     * field points at.
     */
    private InfoPanel infoPanel;

    private JDialog dialog;

    private BootContext app;

    private Messages dialogConfig;

    private final ActionGroup actionGroup;

    private JTabbedPane tabs;

    /**
     * The action group must exist before buildDialog runs, because createOkAction registers the OK
     * action in it.
     */
    public AboutDialog(BootContext app, LicenseDocument.Root.License license)
    {
        // Save the license
        this.license = license;
        this.app = app;

        // Load the config for the about dialog
        this.dialogConfig = app.getMessages("aboutDialog");

        // Create the action group from the dialog config
        this.actionGroup = ActionGroups.create(dialogConfig);

        // Build the dialog
        buildDialog();
    }

    private void buildDialog()
    {
        // The version string is formatted into the configured title pattern.
        String title = MessageFormatter.formatMessage(dialogConfig.getString("dlg.title"), AppUtils.getVersion());
        MainFrame frame = app.getMainFrame();
        tabs = new JTabbedPane();
        // The tab pane's preferred size, 560 by 420, is what the dialog's size is based on.
        tabs.setPreferredSize(new Dimension(560, 420));
        // Tabs are added before the dialog is created, so the dialog is built around the filled
        // tab pane.
        addTabs();
        JPanel buttonBarPanel = DialogUtils.createButtonBar(createActions());
        buttonBarPanel.setBorder(BorderFactory.createEmptyBorder(17, 12, 11, 11));
        dialog = DialogUtils.createDialog(frame, title, null, tabs, buttonBarPanel);
        // This must run after the dialog is assigned, since LicensePanel receives the dialog;
        // called earlier it would get null.
        addLicenseTab();
    }

    public void showDialog()
    {
        dialog.setVisible(true);
    }

    /**
     * Looks up the keys key.tab.title and key.tab.description, for example agree.tab.title, and
     * shows them on the current infoPanel, so infoPanel must already be set.
     */
    private void setTabHeader(String key)
    {
        String title = getText(key + ".tab.title");
        String descr = getText(key + ".tab.description");
        infoPanel.showTitledMessage(title, descr);
    }

    private void setDialogVisible(boolean visible)
    {
        dialog.setVisible(visible);
    }

    /**
     * Appends .label to the key; for example "general.tab" becomes "general.tab.label".
     */
    private static String getLabelText(String key)
    {
        return messages.getString(key + ".label");
    }

    private static String getText(String key)
    {
        return messages.getString(key);
    }

    /**
     * Replaces the infoPanel field and then fills its header, so the assignment must come before
     * setTabHeader.
     */
    private JPanel createTabPanel(String tabName)
    {
        infoPanel = new InfoPanel(ResourceLocator.getIcon(tabName));
        setTabHeader(tabName);
        return infoPanel;
    }

    private JPanel createLicensePanel()
    {
        JPanel pan = createBasePanel();

        StringBuffer buffer = new StringBuffer();

        JEditorPane labelLicense = new JEditorPane();
        labelLicense.setEditable(false);

        String lang = Locale.getDefault().getLanguage();
        // For an English default locale, the language "en" gives "license_en.txt".
        String fileName = "license_" + lang + ".txt";

        try
        {
            readFileInto(fileName, buffer);
            labelLicense.setText(buffer.toString());
        }
        catch (IOException e)
        {
            // On failure the editor stays empty, but the tab and its header are still shown.
            log.error("Could not load license file " + fileName, e);
        }

        // Puts the caret at the start so the scroll pane opens at the top of the text and not at
        // its end.
        labelLicense.setCaretPosition(0);
        JScrollPane sp = DialogUtils.createScrollPane(labelLicense);
        JPanel spPanel = DialogUtils.createPanel(new BorderLayout());
        spPanel.add(sp, BorderLayout.CENTER);
        spPanel.setBorder(DialogUtils.createBorder());
        pan.add(spPanel, BorderLayout.CENTER);

        pan.add(createTabPanel("agree"), BorderLayout.NORTH);
        return pan;
    }

    private JPanel createGeneralPanel()
    {
        JPanel pan = createBasePanel();

        InfoPanel generalPanel = new InfoPanel(ResourceLocator.getIcon("general"));
        generalPanel.showTitledMessage(getText("general.tab.title"), MessageFormatter.formatMessage(getText("general.tab.description"), AppUtils.getVersion(), AppUtils.getBuildTimestamp()));
        pan.add(generalPanel, BorderLayout.NORTH);

        StringBuffer buffer = new StringBuffer();

        JEditorPane releaseNotes = new JEditorPane();
        releaseNotes.setEditable(false);

        String lang = Locale.getDefault().getLanguage();
        String fileName = "releaseNotes_" + lang + ".txt";

        // The scroll pane is added only after a successful read; otherwise the catch block shows a
        // version panel in its place.
        try
        {
            readFileInto(fileName, buffer);
            releaseNotes.setText(buffer.toString());

            releaseNotes.setCaretPosition(0);
            JScrollPane sp = DialogUtils.createScrollPane(releaseNotes);
            JPanel spPanel = DialogUtils.createPanel(new BorderLayout());
            spPanel.add(sp, BorderLayout.CENTER);
            spPanel.setBorder(DialogUtils.createBorder());
            pan.add(spPanel, BorderLayout.CENTER);
        }
        catch (IOException e)
        {
            log.error("Could not load file " + fileName, e);
            pan.add(createVersionPanel(), BorderLayout.CENTER);
        }

        return pan;
    }

    private JPanel createBasePanel()
    {
        return DialogUtils.createPanel(createBorderLayout());
    }

    private BorderLayout createBorderLayout()
    {
        return new BorderLayout();
    }

    private JPanel createVersionPanel()
    {
        JPanel pan = DialogUtils.createPanel();
        pan.setLayout(new GridBagLayout());
        GridBagConstraints con = new GridBagConstraints();

        // With REMAINDER, each added component takes its own row.
        con.gridwidth = GridBagConstraints.REMAINDER;
        con.anchor = GridBagConstraints.NORTHWEST;
        con.weightx = 1.0;
        con.weighty = 0;
        con.insets = new Insets(10, 10, 0, 10);

        String version = AppUtils.getVersion();
        String timestamp = AppUtils.getBuildTimestamp();

        JLabel buildIdLabel = new JLabel("Version: " + version);
        pan.add(buildIdLabel, con);

        JLabel timestampLabel = new JLabel("Build: " + timestamp);
        pan.add(timestampLabel, con);

        // The glue takes all extra vertical space, so the labels above stay at the top.
        con.weighty = 1.0;
        pan.add(Box.createGlue(), con);

        return pan;
    }

    private void addTabs()
    {
        tabs.add(getLabelText("general.tab"), createGeneralPanel());

        // Agreement Text
        tabs.add(getLabelText("agree.tab"), createLicensePanel());

        // create components tab
        tabs.add(getLabelText("libs.tab"), new LibrariesPanel());

        tabs.add(getLabelText("system.tab"), new SystemInfoPanel());
    }

    private void addLicenseTab()
    {
        tabs.add(getLabelText("license.tab"), new LicensePanel(license, dialog, app));
    }

    /**
     * Relative names resolve against the process's working directory. Each line is appended with
     * the platform line separator, so the text ends with one. Failures are passed on to the
     * caller.
     */
    private static void readFileInto(String fileName, StringBuffer buffer) throws IOException
    {
        String sep = System.getProperty("line.separator");

        BufferedReader buff = new BufferedReader(new FileReader(fileName));

        String line = "";

        try
        {
            while ((line = buff.readLine()) != null)
            {
                buffer.append(line);
                buffer.append(sep);
            }
        }
        finally
        {
            // Closing in finally releases the reader even when a read fails.
            buff.close();
        }
    }

    private Action[] createActions()
    {
        return new Action[] {createOkAction()};
    }

    /**
     * The OK action only hides the dialog and leaves it built, so showDialog can show it again; it
     * is registered under the key "ok".
     */
    private Action createOkAction()
    {
        DisablingAction okAction = new DisablingAction();
        okAction.setDelegate(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                setDialogVisible(false);
            }
        });

        actionGroup.add(okAction, "ok");
        return okAction;
    }

}
