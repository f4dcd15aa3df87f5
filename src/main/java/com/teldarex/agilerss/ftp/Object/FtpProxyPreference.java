/*
 * Preference panel for an FTP proxy: after loading its saved values, it either copies them into
 * JVM system properties and registers an HTTP proxy with the boot context, or clears those
 * properties and removes its proxy. Only the exact stored value "1" for the use-proxy setting
 * turns the proxy on.
 */
package com.teldarex.agilerss.ftp.Object;

import com.teldarex.BootContext;
import com.teldarex.agilerss.ftp.config.FtpSetting;

import java.net.Proxy;
import java.util.Properties;

import org.apache.log4j.Logger;

public class FtpProxyPreference extends PreferencePanelBase {

    private static final Logger log =
        Logger.getLogger(FtpProxyPreference.class);
    private BootContext appContext;

    public FtpProxyPreference(BootContext appContext) throws PreferenceException {
        super("xml/preferences", "ftpProxy", appContext, appContext.getPanelContext());
        this.appContext = appContext;
    }

    @Override
    public boolean load() {
        // The base load must run first so that getValue reads the freshly loaded values; its
        // result is returned unchanged.
        boolean b = super.load();
        applyProxyProperties();
        return b;
    }

    private void applyProxyProperties() {
        String value = getValue(FtpSetting.FTP_USE_PROXY.getKey());
        if (value.equals("1")) {
            Properties p = System.getProperties();
            for (int i = 0; i < FtpSetting.values().length; i++) {
                applyProperty(p, FtpSetting.values()[i]);
            }
            System.setProperties(p);

            applyHttpProxy();
        } else {
            // no proxy: the page's properties and proxy go
            for (FtpSetting setting : FtpSetting.values()) {
                System.clearProperty(setting.getKey());
            }
            appContext.removeProxy(this);
        }

    }

    private void applyHttpProxy() {
        String port = getValue(FtpSetting.FTP_PORT.getKey());
        String host = getValue(FtpSetting.FTP_HOST.getKey());
        // With an empty host, the properties are still set but no proxy is registered.
        if (null != host && 0 < host.length()) {
            // falls back to 8080 when no port is configured
            int integerPort = 8080;
            if (null != port && 0 < port.length()) {
                // A non-numeric port makes parseInt throw NumberFormatException out of load.
                integerPort = Integer.parseInt(port);
            }
            appContext.setProxy(this, host, integerPort, Proxy.Type.HTTP);
        }
    }

    private void applyProperty(Properties p, FtpSetting setting) {
        String value = getValue(setting.getKey());
        // Null or empty values are skipped, so any existing system property for that key is left
        // as it was.
        if (null != value && value.length() > 0) {
            log.debug("Set property:" + setting.getKey() + " = " + value);
            p.setProperty(setting.getKey(), value);
        }
    }
}
