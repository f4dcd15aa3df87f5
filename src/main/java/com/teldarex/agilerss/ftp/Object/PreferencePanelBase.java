/*
 * Builds a preference page from one preference element of an XML definition resource and keeps its
 * items in step with the SettingsStore. The constructor loads the resource, picks the element
 * whose name attribute equals the action name, and turns each key child into a PreferenceItem held
 * in prefItems in document order. load() copies stored settings into the items once, save()
 * commits them and writes them back as store defaults, and setHost() builds the Swing grid of
 * labels and controls with Apply and Defaults buttons. Page text comes from the message bundle
 * under keys prefixed with the action name.
 */
package com.teldarex.agilerss.ftp.Object;

import com.teldarex.BootContext;
import com.teldarex.agilerss.feature.FeatureChecker;
import com.teldarex.agilerss.ui.ContentHost;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ui.Navigator;
import com.teldarex.agilerss.ui.ProcessLauncher;
import com.teldarex.agilerss.ui.Screen;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.agilerss.ui.pref.PreferenceDefinition;
import com.teldarex.agilerss.ui.pref.PreferenceItem;
import com.teldarex.agilerss.ui.support.DynamicChoiceSource;
import com.teldarex.agilerss.ui.support.ValueDecoder;
import com.teldarex.core.Messages;
import com.teldarex.core.ResourceIcons;
import com.teldarex.core.StringUtils;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.PanelContext;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class PreferencePanelBase implements Screen {
    protected final Messages bundle;

    protected SettingsStore valueResolver;

    protected JPanel panel;

    /**
     * Keyed by each key element's plain name attribute, not the action-qualified name; insertion
     * order follows the XML and sets the row order in buildUi as well as the order of load and
     * save.
     */
    protected LinkedHashMap<String, PreferenceItem> prefItems = null;

    protected String actionName;

    protected String title;
    /**
     * Set by the first load() that runs; nothing in this class clears it, so later load() calls
     * leave the items untouched and return false.
     */
    protected boolean loaded = false;
    private final Logger logger = Logger.getLogger(PreferencePanelBase.class);
    protected String treePath[];
    protected Element prefsElement = null;

    /**
     * Name attributes of the key elements in XML order, filled by readKeys.
     */
    protected String keys[];

    private FeatureChecker accessChecker;

    /**
     * Per preference name, the values allowed when a key has checkMap="true"; created empty in the
     * constructor and consulted through applyValidMaps.
     */
    protected Map<String, List<String>> validMaps;

    private final PanelContext context;
    private BootContext app;

    public PreferencePanelBase(String definitionXmlFile, String actionName, BootContext app, PanelContext context) throws PreferenceException {
        this(definitionXmlFile, actionName, null, app, context);
    }

    /**
     * A null bundleName selects the prefs/preferences bundle. The definition is found as
     * definitionXmlFile plus ".xml" on this class's class loader. Only a missing resource is
     * thrown to the caller; a parse failure or an action name absent from the file is logged and
     * construction still completes.
     */
    public PreferencePanelBase(String definitionXmlFile, String actionName, String bundleName, BootContext app, PanelContext context) throws PreferenceException {
        this.context = context;
        prefItems = new LinkedHashMap<String, PreferenceItem>();
        this.actionName = actionName;
        this.app = app;
        this.valueResolver = app.getSettingsStore();
        this.validMaps = new HashMap<String, List<String>>();

        if (null == bundleName) {
            this.bundle = app.getMessages("prefs/preferences");
        } else {
            this.bundle = app.getMessages(bundleName);
        }

        accessChecker = app.getFeatureChecker();
        URL loc = PreferencePanelBase.class.getClassLoader().getResource(definitionXmlFile + ".xml");
        if (null != loc) {
            try {
                List<Element> prefsDefElems = parseXml(loc).getChildren("preference");
                // If several preference elements share the action name, the last one wins because
                // the loop does not stop at a match.
                for (Element pe : prefsDefElems) {
                    if (actionName.equals(pe.getAttributeValue("name"))) {
                        prefsElement = pe;
                    }
                }
                if (null == prefsElement) {
                    throw new PreferenceException("Property: " + actionName + " is not defined in property definitions xml");
                }

                // Parse and set values to keys
                parseTreeFullPath();

                readKeys();

            } catch (PreferenceException e) {
                logger.error(e);
            }
        } else {
            String msg = "Could not get " + definitionXmlFile + ".xml";
            logger.error(msg);
            throw new PreferenceException(msg);
        }
    }

    /**
     * Splits the localized treeFullPath on "|" and uses the last token as the title and the tokens
     * before it as the tree path. For example, three tokens give title tPaths[2] and a treePath
     * copied with length 2.
     */
    private void parseTreeFullPath() {
        String tfp = this.localize("treeFullPath");

        // A null or empty treeFullPath leaves both title and treePath null.
        if (null != tfp && tfp.length() > 0) {
            String tPaths[] = StringUtils.tokenize(tfp, "|");
            title = tPaths[tPaths.length - 1];
            treePath = StringUtils.copyOf(tPaths, tPaths.length - 1);
        }
    }

    public String[] getTreePath() {
        return treePath;
    }

    public void setView(ModuleView tree) {
        tree.load(treePath, this);
    }

    /**
     * Commits and persists every item, then calls load(), which only reloads while loaded is still
     * false.
     */
    public void apply() {
        save();
        load();
    }

    /**
     * Calls reset() on each item and nothing else: unlike resetToDefaults it neither calls load()
     * nor touches the store. The Defaults button runs this.
     */
    public void showDefaults() {
        Iterator<String> ik = prefItems.keySet().iterator();
        String key;
        while (ik.hasNext()) {
            key = ik.next();
            prefItems.get(key).reset();
        }
    }

    /**
     * Fills prefItems and keys in the same pass, so keys[i] names the i-th item read; needs
     * prefsElement to be set.
     */
    public void readKeys() {
        List<Element> keyElems = prefsElement.getChildren("key");

        int ii = 0;
        keys = new String[keyElems.size()];

        for (Element ke : keyElems) {
            readPreference(ke);
            keys[ii] = ke.getAttributeValue("name");
            ++ii;
        }
    }

    /**
     * Each value is read from the SettingsStore under the item's plain name, falling back to the
     * item's current value, then set and committed on the item.
     */
    public boolean load() {
        boolean changed = false;

        if (logger.isDebugEnabled())
            logger.debug("Starting: load() for action " + actionName);

        if (null != prefItems.keySet()) {
            if (!loaded) {
                logger.debug("Loading saved data for " + actionName);
                PreferenceItem pitem;
                String value = "";
                String key = "";
                // Iterate and load saved data
                Iterator<String> ik = prefItems.keySet().iterator();
                while (ik.hasNext()) {
                    key = ik.next();
                    pitem = prefItems.get(key);

                    value = resolveValue(key, pitem);

                    if (logger.isDebugEnabled())
                        logger.debug("Changing value for pref [" + pitem + "] to " + value);

                    pitem.setValue(value);
                    pitem.commit();
                }
                loaded = true;
                changed = true;

            }
        } else {
            logger.warn("Values not initialized for " + actionName + " !");
        }

        if (logger.isDebugEnabled())
            logger.debug("Ending: load() for action " + actionName + " = " + changed);

        return changed;
    }

    public void addListener(final ProcessLauncher actions) {
        actions.launch(treePath, title, getDescription());
    }

    public void resetToDefaults() {
        PreferenceItem pitem;
        Iterator<String> ik = prefItems.keySet().iterator();
        while (ik.hasNext()) {
            pitem = prefItems.get(ik.next());
            pitem.resetToDefault();
        }
        load();
    }

    /**
     * Commits each item before reading its value, then writes that value to the store as the
     * default for the item's plain name.
     */
    public void save() {
        logger.debug("Save preferences .. for " + actionName);
        PreferenceItem pitem;
        String key;
        Iterator<String> ik = prefItems.keySet().iterator();
        while (ik.hasNext()) {
            key = ik.next();
            pitem = prefItems.get(key);

            pitem.commit();

            persistDefault(key, pitem);
        }
    }

    /**
     * buildUi must run first because it creates the panel that is registered with the host.
     */
    public void setHost(ContentHost host) {
        buildUi(host.getNavigator());
        host.addEntry(getDescription(), getDescriptionIcon(), panel);
    }

    public String toString() {
        return title;
    }

    /**
     * Lays out one row per item: a label in column 0 and the control in column 1, or the control
     * alone across the row for the full-row types. A vertical glue row with weighty 1 then takes
     * all spare height, so the button panel sits at the bottom.
     */
    protected void buildUi(Navigator navigator) {
        this.panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints lc = new GridBagConstraints();

        lc.weightx = 1d;
        lc.weighty = 0d;
        lc.gridx = 0;
        lc.gridy = 0;
        lc.insets = new Insets(0, 11, 0, 6);

        if (null != prefItems.keySet()) {
            PreferenceItem pitem;
            String key;
            Iterator<String> ik = prefItems.keySet().iterator();
            while (ik.hasNext()) {
                key = ik.next();
                pitem = prefItems.get(key);

                int controlType = pitem.getControlType();
                // Check boxes (BOOLEAN) and control type 9 span the whole row without a label
                if (PreferenceDefinition.BOOLEAN == controlType || 9 == controlType) {
                    lc.gridx = 0;
                    // gridwidth stays REMAINDER on following rows until a labelled row sets it
                    // back to 1.
                    lc.gridwidth = GridBagConstraints.REMAINDER;
                    lc.insets = new java.awt.Insets(6, 11, 0, 6);
                } else {
                    lc.gridx = 0;
                    lc.insets = new java.awt.Insets(6, 11, 0, 6);
                    JLabel label = new JLabel(pitem.getLabel());
                    lc.fill = GridBagConstraints.HORIZONTAL;
                    // Weight 0 on the label column leaves extra width to the control column.
                    lc.weightx = 0d;
                    lc.gridwidth = 1;
                    panel.add(label, lc);
                    lc.gridx = 1;
                    lc.gridwidth = 1;
                    lc.insets = new java.awt.Insets(6, 6, 0, 6);
                }

                lc.fill = GridBagConstraints.HORIZONTAL;
                lc.weightx = 1d;
                Component comp = pitem.createComponent(navigator, context);
                panel.add(comp, lc);

                ++lc.gridy;
            }
        }
        lc.weighty = 1d;
        lc.fill = GridBagConstraints.BOTH;
        panel.add(Box.createVerticalGlue(), lc);
        ++lc.gridy;

        lc.weighty = 0d;
        lc.fill = GridBagConstraints.HORIZONTAL;
        lc.insets = new java.awt.Insets(6, 6, 11, 12);
        panel.add(createButtons(), lc);
    }

    /**
     * The definition key is actionName.name, so action httpProxy and name port give
     * httpProxy.port, while the item is stored in prefItems under the name alone. The label is
     * read from bundle key actionName.name.label.
     */
    protected void readPreference(Element pref) {
        PreferenceItem item;
        List<Element> entryElements;
        String name = pref.getAttributeValue("name");
        String feature = pref.getAttributeValue("agileFeature");
        String key = actionName + "." + name;
        // first, get preference definition
        PreferenceDefinition def = new PreferenceDefinition(key);
        def.setLabel(localize(name + ".label"));
        def.setName(name);
        def.setFeature(feature);
        def.setDefault(pref.getChildTextTrim("default"));
        def.setType(pref.getAttributeValue("type"));

        String[] choices = null;
        String[] values = null;
        Boolean[] enableds = null;

        // Each choice child gives a label from bundle key actionName.name.labelId.label, a value
        // from its trimmed text, and an enabled flag that is true when the attribute is absent and
        // otherwise true only for a case-insensitive "true".
        if (def.getType().equals("choice")) {
            int i = 0;
            entryElements = pref.getChild("choice").getChildren();
            choices = new String[entryElements.size()];
            values = new String[entryElements.size()];
            enableds = new Boolean[entryElements.size()];
            for (Element eles : entryElements) {
                choices[i] = localize(name + "." + eles.getAttributeValue("labelId") + ".label");
                values[i] = eles.getTextTrim();
                if (null != eles.getAttributeValue("enabled")) {
                    enableds[i] = eles.getAttributeValue("enabled").equalsIgnoreCase("true");
                } else {
                    enableds[i] = true;
                }
                logger.debug(name + " Enabled Choises[" + i + "]:" + enableds[i]);

                i++;
            }
        } else if (def.getType().equals("dynamic")) {
            List<String> dc = DynamicChoiceSource.forFeature(feature).getChoices();
            values = new String[dc.size()];
            int i = 0;
            Iterator<String> im = dc.iterator();
            while (im.hasNext()) {
                values[i] = im.next();
                i++;
            }
        }

        // Skipped while validMaps is empty, which it is when the constructor runs readKeys.
        if (null != pref.getAttributeValue("checkMap")
                && pref.getAttributeValue("checkMap").equalsIgnoreCase("true") && !validMaps.isEmpty()) {
            applyValidMaps(name, values, enableds);
        }

        def.setChoices(choices);
        def.setValues(values);
        def.setEnabled(enableds);
        def.setRegExp(pref.getChildTextTrim("regExp"));
        def.setExample(pref.getChildTextTrim("example"));
        // Perform user access check!
        boolean accessible = accessChecker.isEnabled(def);

        // The access result is fixed into the item when the definition is read.
        item = new PreferenceItem(def, accessible, app);

        prefItems.put(name, item);
    }

    protected void setBooleanValue(String key, boolean value) {
        (prefItems.get(key)).setChecked(value);
    }

    protected void setValue(String key, String value) {
        (prefItems.get(key)).setValue(value);
    }

    /**
     * Qualifies the id with the action name, so "description.text" under action httpProxy reads
     * httpProxy.description.text.
     */
    protected String localize(String nameId) {
        return bundle.getString(qualify(nameId));
    }

    // private methods
    private void applyValidMaps(String name, String[] values, Boolean[] enabled) {
        List<String> validMap = validMaps.get(name);
        if (null != validMap) {
            logger.debug("Valid Maps= " + validMap);
            for (int i = 0; i < values.length; i++) {
                if (validMap.contains(values[i])) {
                    enabled[i] = enabled[i].booleanValue();
                } else {
                    enabled[i] = false;
                }
            }
        }
    }

    private String getDescription() {
        return localize("description.text");
    }

    private String qualify(String nameId) {
        return actionName + '.' + nameId;
    }

    private Icon getDescriptionIcon() {
        return ResourceIcons.loadIcon(localize("description.icon"));
    }

    private String resolveValue(String key, PreferenceItem item) {
        String defValue = item.getValue();
        logger.debug("VAL:" + key + " default=" + defValue);
        return valueResolver.getSetting(key, defValue);
    }

    /**
     * Apply runs apply() and Defaults runs showDefaults().
     */
    private Component createButtons() {
        String labelApply = localizeOrDefault("apply");
        String labelDefaults = localizeOrDefault("defaults");

        AbstractAction aa, da;

        aa = new AbstractAction(labelApply) {
            public void actionPerformed(ActionEvent event) {
                apply();
            }
        };

        da = new AbstractAction(labelDefaults) {
            public void actionPerformed(ActionEvent event) {
                showDefaults();
            }
        };

        return DialogUtils.createPanel(aa, da);
    }

    /**
     * Tries the qualified key first, then the bare id with the id itself as fallback: "apply"
     * under httpProxy tries httpProxy.apply, then apply, and otherwise returns "apply".
     */
    private String localizeOrDefault(String nameId) {
        String value;
        try {
            value = localize(nameId);
        } catch (MissingResourceException e) {
            value = bundle.getStringOrDefault(nameId, nameId);
        }
        return value;
    }

    private void persistDefault(String key, PreferenceItem item) {
        String value = item.getValue();
        logger.debug("Put:" + key + ":" + value);
        valueResolver.setDefault(key, value);
    }

    /**
     * Builds without DTD validation; JDOM and IO failures both surface as a PreferenceException
     * whose message starts with "Invalid XML".
     */
    protected Element parseXml(URL url) throws PreferenceException {
        SAXBuilder parser = new SAXBuilder(false);
        Document doc = null;
        try {
            doc = parser.build(url);
        } catch (JDOMException e) {
            String errmsg = "Invalid XML" + e.getMessage();
            logger.error(errmsg);
            throw new PreferenceException(errmsg);
        } catch (IOException e) {
            String errmsg = "Invalid XML" + e.getMessage();
            logger.error(errmsg);
            throw new PreferenceException(errmsg);
        }
        return doc.getRootElement();
    }

    /**
     * Looks the item up by plain name; items whose definition kind is ENCODED pass through
     * ValueDecoder.decode, and others are returned as held.
     */
    protected String getValue(String key) {
        PreferenceItem cprefItem = prefItems.get(key);
        String value;

        // Passwords (ENCODED) are stored encoded
        if (PreferenceDefinition.ENCODED == cprefItem.getDefinition().getKind()) {
            value = ValueDecoder.decode(cprefItem.getValue());
        } else {
            value = cprefItem.getValue();
        }

        return value;
    }

}
