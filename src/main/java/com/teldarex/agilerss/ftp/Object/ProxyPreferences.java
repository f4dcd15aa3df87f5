/*
 * Preference page for the httpProxy action of xml/preferences that also applies the chosen proxy
 * to the running JVM. Each load() re-reads the items and either copies every ProxySetting value
 * into system properties and gives host and port to the BootContext, or clears those properties
 * and removes this page's proxy. ProxySetting keys double as item names for getValue.
 */
package com.teldarex.agilerss.ftp.Object;

import com.teldarex.BootContext;
import com.teldarex.agilerss.ui.proxy.ProxySetting;

import java.net.Proxy;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ProxyPreferences extends PreferencePanelBase {

    private static final Logger logger = Logger.getLogger(ProxyPreferences.class);

    private BootContext application;

    public ProxyPreferences(BootContext application) throws PreferenceException {

        super("xml/preferences", "httpProxy", application, application.getPanelContext());

        this.application = application;

    }

    @Override
    public boolean load() {
        boolean result = super.load();

        // Runs even when super.load() returns false, so apply() and resetToDefaults() still push
        // the current values.
        applyProxySettings();

        return result;
    }

    private void applyProxySettings() {
        Properties sprops = null;

        // Only the exact value "1" turns the proxy on.
        if (getValue(ProxySetting.HTTP_USE_PROXY.getKey()).equals("1")) {
            sprops = System.getProperties();
            for (int i = 0; i < ProxySetting.values().length; ++i) {
                setSystemProperty(sprops, ProxySetting.values()[i]);
            }
            System.setProperties(sprops);

            // configure the host and port in the main proxy..
            applyHostAndPort();
        } else {
            // no proxy: the page's properties and proxy go
            for (ProxySetting setting : ProxySetting.values()) {
                System.clearProperty(setting.getKey());
            }
            application.removeProxy(this);
        }
    }

    /**
     * An empty host skips registration; an empty port becomes 8080, and a non-numeric one makes
     * Integer.parseInt throw NumberFormatException.
     */
    private void applyHostAndPort() {
        int port = 0;

        String sport = getValue(ProxySetting.HTTP_PORT.getKey());
        String host = getValue(ProxySetting.HTTP_HOST.getKey());

        if (null != host && 0 < host.length()) {

            if (null != sport && 0 < sport.length()) {
                port = Integer.parseInt(sport);
            } else {
                port = 8080;
            }
            application.setProxy(this, host, port, Proxy.Type.HTTP);
        }
    }

    private void setSystemProperty(Properties sprops, ProxySetting ps) {

        String valToSet = null;
        logger.debug(new StringBuilder().append("Get value:").append(ps.getKey()).append(" = ").append(valToSet).toString());

        valToSet = getValue(ps.getKey());

        // Null or empty values are skipped, so any existing property keeps its value.
        if (null != valToSet && valToSet.length() > 0) {
            logger.debug("Set property:" + ps.getKey() + " = " + valToSet);
            sprops.setProperty(ps.getKey(), valToSet);
        }

    }
}
