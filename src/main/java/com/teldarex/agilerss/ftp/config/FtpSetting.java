package com.teldarex.agilerss.ftp.config;

/**
 * The keys of the FTP proxy page; the host and port are the names of the
 * Java system properties they are copied to.
 */
public enum FtpSetting {
    /**
     * The host and port keys must stay exactly the system property names the values are copied to.
     */
    FTP_USE_PROXY("useFtpProxy"), FTP_HOST("ftp.proxyHost"), FTP_PORT("ftp.proxyPort");

    private final String key;

    private FtpSetting(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
