package com.teldarex.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class represents an HTTP proxy router.
 *
 */
public class ProxyRouter extends ProxySelector {

    /**
     * Proxy selector.
     */
    private ProxySelector defaultSelector = null;

    /**
     * LOGGER ProxyRouter.
     */
    private final Logger log = Logger.getLogger(ProxyRouter.class);

    /**
     * Map proxies.
     */
    private final Map<SocketAddress, ProxyEntry> proxies = new ConcurrentHashMap<SocketAddress, ProxyEntry>();

    /**
     * Constructor of ProxyRouter class.
     * @param defaultSelector Proxy selector
     */
    public ProxyRouter(final ProxySelector defaultSelector) {
        this.defaultSelector = defaultSelector;
    }

    /**
     * Add proxy to the map.
     * @param host Host IP
     * @param port Proxy Port
     * @param type Proxy Type
     */
    public void addProxy(final String host, final int port, final Proxy.Type type) {
        InetSocketAddress addr = new InetSocketAddress(host, port);
        ProxyEntry entry = new ProxyEntry(addr, type);
        log.debug("Add Proxy " + entry);
        // The map is keyed by host and port, so adding the same pair again replaces the earlier
        // entry and its failure count starts again at zero.
        proxies.put(entry.getAddress(), entry);
    }

    /**
     * Remove the proxy from the map.
     * @param address Proxy address
     */
    public void removeProxy(final SocketAddress address) {
        log.debug("Remove Proxy " + address);
        proxies.remove(address);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.net.ProxySelector#select(java.net.URI)
     */
    @Override
    public List<Proxy> select(final URI uri) {
        // ProxySelector requires an IllegalArgumentException for a null URI.
        if (uri == null) {
            throw new IllegalArgumentException("URI can't be null.");
        }

        String scheme = uri.getScheme();
        // Only http and https URIs, in any letter case, use the registered proxies. Other schemes
        // go to the default selector, or connect directly if there is none.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            if (null != defaultSelector) {
                log.debug("Select from default selector ");
                return defaultSelector.select(uri);
            }
            log.debug("Direct Connection ");

            ArrayList<Proxy> list = new ArrayList<Proxy>();
            list.add(Proxy.NO_PROXY);

            return list;

        }

        List<Proxy> list = new ArrayList<Proxy>();

        // Every registered proxy is returned, in ConcurrentHashMap iteration order, which is not
        // fixed. Proxies with earlier failures are not moved to the back.
        for (ProxyEntry entry : proxies.values()) {
            list.add(entry.getProxy());
        }


        log.debug("For URI " + uri.toString() + " use proxy List: " + list);

        // Fall back to a direct connection when no proxy is registered
        if (list.isEmpty()) {
            log.debug("No proxy specified, so use direct connection !");
            list.add(Proxy.NO_PROXY);
        }

        return list;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.net.ProxySelector#connectFailed(java.net.URI,
     * java.net.SocketAddress, java.io.IOException)
     */
    @Override
    public void connectFailed(final URI uri, final SocketAddress address, final IOException failure) {
        if (uri == null || address == null || failure == null) {
            throw new IllegalArgumentException("Arguments can't be null.");
        }

        // The reported address must equal the registered host and port. Any other address is
        // handed to the default selector.
        ProxyEntry entry = proxies.get(address);
        if (entry != null) {
            log.debug("Fail : " + address + " to " + uri + " times: " + entry.failCount);
            // The third failure drops the proxy. For example, counts 1 and 2 keep it and 3 removes
            // it. Only addProxy brings it back.
            if (entry.recordFailure() >= 3) {
                log.debug("Remove proxy " + address);
                proxies.remove(address);
            }

        } else {
            // Failures for addresses not registered here go to the default selector, which may
            // track its own proxies. With no default selector they are ignored.
            if (defaultSelector != null) {
                defaultSelector.connectFailed(uri, address, failure);
            }
        }
    }

    /**
     * Represents a entry in the proxies' list.
     */
    private class ProxyEntry {

        /**
         * proxy object.
         */
        private Proxy proxy;

        /**
         * server address.
         */
        private SocketAddress address;

        /**
         * counter for number of failures.
         */
        private int failCount = 0;

        /**
         * Constructor of ProxyEntry class.
         * 
         * @param addr
         *            Server address
         * @param type
         *            Proxy Type
         */
        ProxyEntry(final InetSocketAddress addr, final Proxy.Type type) {
            this.address = addr;
            // The proxy is built on the same address that keys the map, so the address
            // connectFailed reports for this proxy finds this entry.
            this.proxy = new Proxy(type, addr);
        }

        /**
         * @return address
         */
        SocketAddress getAddress() {
            return address;
        }

        /**
         * @return proxy
         */
        Proxy getProxy() {
            return proxy;
        }

        /**
         * Adds failure.
         * 
         * @return Increased number of failures of the entry.
         */
        synchronized int recordFailure() {
            // Synchronized so that concurrent failures on one entry each add one to the count.
            return ++failCount;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "[Addr: " + address + "; proxy: " + proxy + "]";
        }

    }

}
