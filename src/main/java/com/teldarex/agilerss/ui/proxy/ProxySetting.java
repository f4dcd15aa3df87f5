package com.teldarex.agilerss.ui.proxy;

/**
 * The keys of the HTTP proxy page; the host and port are the names of the
 * Java system properties they are copied to.
 */
public enum ProxySetting {
    /**
     * The host and port keys must stay equal to the Java property names, as they are copied to
     * them.
     */
    HTTP_USE_PROXY("useHttpProxy"), HTTP_HOST("http.proxyHost"), HTTP_PORT("http.proxyPort");

    private final String key;

    private ProxySetting(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
