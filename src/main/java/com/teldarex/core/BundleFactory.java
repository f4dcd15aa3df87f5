package com.teldarex.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * A factory for {@link MessageBundle} instances.
 */
public class BundleFactory {
    /**
     * Shared by every BundleMessages instance to log missing keys.
     */
    private static final Logger log = Logger.getLogger(BundleFactory.class);

    /**
     * Provides a new correctly initialized {@link MessageBundle} with the 'default' locale.
     * 
     * @param name
     *            name of the bundle file. No PATH or file name extension is required! The configured name points to basic name of
     *            several i18n versions. These versions are named e.g. <tt>messages_en_us.properties</tt>
     * @return new {@code MessageBundle} instance
     */
    public static MessageBundle getBundle(String name) {
        // The name gets the "messages/" prefix, so "app" resolves to the bundle base name
        // "messages/app".
        return new MessageBundle(toBundleName(name));
    }

    /**
     * Provides a new {@link MessageBundle} for the bundle with the given base name and the 'default' locale.
     * 
     * @param name
     *            base name of the bundle
     * @return new {@code MessageBundle} instance
     */
    public static Messages getBundleMessages(String name) {
        // Unlike getBundle and getMessages, the name is used as is, with no "messages/" prefix.
        return loadBundle(name, Locale.getDefault());
    }

    /**
     * @param name
     *            name of the bundle file. No PATH or file name extension is required. The file name must composed by <tt>name + "_" +
     *            localeId + ".properties"</tt>, e.g. <tt>messages_en_US.properties</tt>.
     * @param locale
     *            Locale to use for the control bundle
     * @return new {@code MessageBundle} instance
     */
    public static Messages getMessages(String name, Locale locale) {
        // resolve the PATH to the name
        String bundleName = toBundleName(name);

        // try to read the bundle
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);

        // The unprefixed name is kept, so log lines and toString show "app" rather than
        // "messages/app".
        return new BundleMessages(name, bundle);
    }

    /**
     * Provides a new {@link MessageBundle} for the bundle with the given base name and locale.
     * 
     * @param name
     *            base name of the bundle
     * @param locale
     *            Locale to use for the bundle
     * @return new {@code MessageBundle} instance
     */
    public static Messages loadBundle(String name, Locale locale) {
        // try to read the bundle
        ResourceBundle bundle = ResourceBundle.getBundle(name, locale);

        return new BundleMessages(name, bundle);
    }

    /**
     * Prefixes the name with the <tt>messages/</tt> path.
     * 
     * @param name
     *            name of the bundle file
     * @return the bundle base name
     */
    private static String toBundleName(String name) {
        return "messages/" + name;
    }

    /**
     * Default {@link MessageBundle} implementation that is based on {@link ResourceBundle}.
     */
    private static class BundleMessages implements Messages {

        private final ResourceBundle bundle;

        private final String filename;

        public BundleMessages(String filename, ResourceBundle bundle) {
            this.filename = filename;
            this.bundle = bundle;
        }

        public String getString(String key) {
            try {
                return this.bundle.getString(key);
            } catch (MissingResourceException ex) {
                // warn only
                log.warn("No value for key:" + key + " in bundle:" + this.filename, ex);
                // The warning is only logged; callers still receive the MissingResourceException.
                throw ex;
            }
        }

        /**
         * Includes the filename of the handled messages.
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // Only the country is shown, so bundle "app" loaded for en_US prints "[app_US]". A
            // bundle with no country prints "[app_]".
            return "[" + this.filename + "_" + this.bundle.getLocale().getCountry() + "]";
        }

        /**
         * This relies on getString throwing, so a missing key is still logged as a warning before
         * the default is returned.
         */
        public String getStringOrDefault(String key, String defaultValue) {
            try {
                return getString(key);
            } catch (MissingResourceException ex) {
                // return default value in this case and ignore exception
                return defaultValue;
            }
        }

        /**
         * Returns a formatted message for the passed message key and given parameters.
         * 
         * @param key
         *            the message key
         * @param params
         *            the message arguments
         * @return the formatted message
         */
        public String format(String key, Object... params) {
            // This reads the bundle directly, so a missing key throws MissingResourceException
            // without the warning that getString logs.
            String msg = this.bundle.getString(key);

            return new MessageFormat(msg).format(params);
        }

        public int getInt(String key) {
            if (log.isDebugEnabled()) {
                log.debug("Starting: getMnemonic(" + key + ")");
            }

            String value = getString(key);
            int mnemonic = -1;
            if (null != value && value.length() > 0) {
                // The result is the code of the first character, e.g. "Save" gives 83. An empty
                // value gives -1, and a missing key throws.
                mnemonic = value.charAt(0);
            }

            if (log.isDebugEnabled()) {
                log.debug("Ending: getMnemonic(" + key + ") = " + mnemonic);
            }
            return mnemonic;
        }
    }
}
