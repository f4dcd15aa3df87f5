/*
 * Adds a scrolling ticker to the application: a checkbox menu item and a toolbar action that
 * toggle it, and a preferences panel for its settings. The panel's load and apply read the stored
 * values into a new TickerSettings kept in scrollParams. Load also fetches the ticker once,
 * guarded by preferencesLoaded. Apply pushes the new settings to the ticker. Toggling does nothing
 * beyond a warning until the settings have been read at least once. Stopping stops any ticker and
 * removes this component's menus.
 */
package com.teldarex.agilerss.ui2;

import com.teldarex.BootContext;
import com.teldarex.Component2;
import com.teldarex.agilerss.ui.ModuleView;
import com.teldarex.agilerss.ftp.PreferenceKeys;
import com.teldarex.agilerss.ftp.Object.PreferencePanelBase;
import com.teldarex.agilerss.ftp.Object.PreferenceException;
import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.agilerss.ticker.Ticker;
import com.teldarex.agilerss.ticker.TickerSettings;
import com.teldarex.core.swing.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ScrollControl implements Component2
{
    /**
     * Set after the first settings read, so the menu checkbox takes the stored visibility only
     * once; later reads leave the user's state alone.
     */
    private volatile boolean stateApplied = false;

    private static final Logger log = Logger.getLogger(ScrollControl.class);

    private BootContext app;

    private boolean preferencesLoaded = false;

    /**
     * Stays null until ScrollSettingsAction.readSettings finishes; enable actions check it before
     * using the ticker.
     */
    private TickerSettings scrollParams = null;

    private JCheckBoxMenuItem scrollMenuItem;

    private Ticker ticker = null;

    private MenuSite menuSite = null;

    public ScrollControl()
    {
    }

    public void start(BootContext app)
    {
        log.debug("Start...");
        this.app = app;
        menuSite = this.app.getMenuSite();
        final ScrollEnableAction enableAction = new ScrollEnableAction();
        // The menu item starts unchecked; readSettings later sets it from the stored visibility.
        this.scrollMenuItem = this.app.addCheckBoxMenuItem(this, enableAction, false);
        try
        {
            log.debug("New scrool settings...");
            // If building the preferences panel throws, the error is logged and start goes on
            // without it, and no settings are read through it.
            ScrollSettingsAction settingsAction = new ScrollSettingsAction(app, app.getMainFrame());
            settingsAction.setView(this.app.getModuleView());
        }
        catch (PreferenceException e)
        {
            log.error(e);
        }
        // This action delegates to enableAction, and because its event source is not the menu
        // item, the delegate also flips the checkbox to match.
        final AbstractAction enableDisableAction = new AbstractAction("scroller.disable")
        {
            public void actionPerformed(ActionEvent e)
            {
                enableAction.actionPerformed(e);
            }
        };
        app.addAction(enableDisableAction);
        app.addToolBarAction(enableDisableAction);
    }

    public void stop()
    {
        log.debug("Start Stop Component AgileScrollControl ... ");
        // Both checks let stop run safely even if start or the preference load never happened.
        if (null != ticker)
            ticker.stop();

        if (null != menuSite)
            menuSite.removeMenus(this);
        log.debug("End Stop Component AgileScrollControl ... ");
    }

    void applyPreferences()
    {
        if (!preferencesLoaded)
        {

            preferencesLoaded = true;
            // The ticker is fetched with the settings that readSettings has just built, so it must
            // be called after readSettings.
            ticker = app.getTicker(scrollParams);
        }
        else
            log.debug("startupPreferencesLoaded already!");
    }

    void applyScrollSettings()
    {
        // Fetches the ticker again with the current settings and pushes those same settings to it.
        app.getTicker(scrollParams).applySettings(scrollParams);
    }

    public int getOrder()
    {
        return 3;
    }

    public void initialize()
    {
    }

    private class ScrollSettingsAction extends PreferencePanelBase
    {
        private final Logger log = Logger.getLogger(ScrollSettingsAction.class);

        public ScrollSettingsAction(BootContext app, MainFrame frame) throws PreferenceException
        {
            super("xml/preferences", "scrollSettings", app, frame);
            log.debug("ScrollSettingsAction");
        }

        @Override
        public void setView(ModuleView f)
        {
            super.setView(f);
            log.debug("ScrollSettingsAction add in ");
        }

        @Override
        public boolean load()
        {
            // The base result is returned unchanged; settings are read and applied whatever it is.
            boolean active = super.load();

            readAndApplyPreferences();
            return active;
        }

        @Override
        public void apply()
        {
            // The order is base apply, then rebuilding scrollParams from the panel values, then
            // pushing them to the ticker.
            super.apply();
            readSettings();
            applyScrollSettings();
        }

        private void readAndApplyPreferences()
        {
            readSettings();
            applyPreferences();
        }

        private void readSettings()
        {
            String nrItemsStr = getValue(PreferenceKeys.Scroll.NR_ITEMS.getKey());
            log.debug("Setting nrItems to :" + nrItemsStr);
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, which
            // ends readSettings before scrollParams is replaced.
            int nrItems = Integer.parseInt(nrItemsStr);

            String showNoStr = getValue(PreferenceKeys.Scroll.SHOW_NO.getKey());
            log.debug("Setting showNoStr to :" + showNoStr);
            int showNo = Integer.parseInt(showNoStr);

            String fgStr = getValue(PreferenceKeys.Scroll.FG_COLOR.getKey());
            log.debug("Setting fgStr to :" + fgStr);
            int fg = Integer.parseInt(fgStr);

            String bgStr = getValue(PreferenceKeys.Scroll.BG_COLOR.getKey());
            log.debug("Setting bgStr to :" + bgStr);
            int bg = Integer.parseInt(bgStr);

            String selStr = getValue(PreferenceKeys.Scroll.SEL_COLOR.getKey());
            log.debug("Setting selStr to :" + selStr);
            int sel = Integer.parseInt(selStr);

            String fontStr = getValue(PreferenceKeys.Scroll.FONT.getKey());
            log.debug("Setting fontStr to :" + fontStr);

            String listFontStr = getValue(PreferenceKeys.Scroll.LIST_FONT.getKey());
            log.debug("Setting listFontStr to :" + listFontStr);

            String positionStr = getValue(PreferenceKeys.Scroll.POSITION.getKey());
            log.debug("Setting positionStr to :" + positionStr);

            String speedStr = getValue(PreferenceKeys.Scroll.SPEED.getKey());
            log.debug("Setting speedStr to :" + speedStr);
            int speed = Integer.parseInt(speedStr);

            String loadStr = getValue(PreferenceKeys.Scroll.LOAD_UNREAD.getKey());
            log.debug("Setting loadStr to :" + loadStr);
            int loadUnread = Integer.parseInt(loadStr);
            boolean isLoadUnread = false;
            // Only exactly 1 turns this on; for example 0 or 2 both leave it false.
            if (loadUnread == 1)
                isLoadUnread = true;

            String stopStr = getValue(PreferenceKeys.Scroll.STOP_AT_MOUSE_OVER.getKey());
            log.debug("Setting stopStr to :" + stopStr);
            int stopOnMouse = Integer.parseInt(stopStr);
            boolean isStopOnMouse = false;
            if (stopOnMouse == 1)
                isStopOnMouse = true;

            // Each read builds a new settings object; it is assigned only after every numeric
            // value has parsed.
            scrollParams = new TickerSettings(nrItems, showNo);
            scrollParams.setColors(bg, fg, sel);
            scrollParams.setFontName(fontStr);
            scrollParams.setListFont(listFontStr);
            scrollParams.setScrollSpeed(speed);
            scrollParams.setPosition(positionStr);
            scrollParams.setLoadUnread(isLoadUnread);
            scrollParams.setStopOnMouseOver(isStopOnMouse);

            String visibleStr = getValue(PreferenceKeys.Scroll.IS_VISIBLE.getKey());
            log.debug("Setting isVisible to :" + visibleStr);
            // Only the string "1" means visible; any other value hides the ticker.
            final boolean visible = visibleStr.equals("1");
            scrollParams.setShowTicker(visible);

            // Sync the menu item with the stored visibility only the first time
            if (!stateApplied)
            {
                // The checkbox is updated on the Swing event dispatch thread through invokeLater.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        scrollMenuItem.setState(visible);
                    }
                });

                stateApplied = true;
            }
        }

    }

    private class ScrollEnableAction extends AbstractAction
    {
        ScrollEnableAction()
        {
            putValueIfNotNull(this, Action.NAME, "scroller.enable");
        }

        public void actionPerformed(ActionEvent e)
        {
            if (null != scrollParams)
            {
                // A click on the menu item has already toggled it, so only other sources, such as
                // the toolbar action, flip the checkbox here to keep it in step.
                if (e.getSource() != scrollMenuItem)
                {
                    boolean newState = !scrollMenuItem.getState();
                    scrollMenuItem.setSelected(newState);
                }

                // The ticker is fetched again with the current settings on every toggle and stored
                // for stop.
                ticker = app.getTicker(scrollParams);
                ticker.toggle();
            }
            else
                log.warn("Scroller Params == null");

        }

        /**
         * Skips putValue when the value is null, so a null value never reaches the action.
         */
        private void putValueIfNotNull(Action a, String key, Object value)
        {
            if (null != value)
                a.putValue(key, value);
        }
    }
}
