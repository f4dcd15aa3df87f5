package com.teldarex.core;

import java.text.MessageFormat;
import java.util.Locale;

public class MessageFormatter {
    private final Locale locale;

    private MessageFormatter(Locale locale) {
        // Checked only when assertions are enabled; otherwise a null locale is stored.
        assert null != locale : "locale cannot be null";
        this.locale = locale;
    }

    private MessageFormatter() {
        // The default locale is read at construction, so a later Locale.setDefault does not affect
        // this instance.
        this(Locale.getDefault());
    }

    /**
     * @return a new formatter for the default locale
     */
    public static MessageFormatter forDefaultLocale() {
        // create a new object using the default locale.
        return new MessageFormatter();
    }

    /**
     * @return a new formatter for the given locale
     */
    public static MessageFormatter forLocale(Locale locale) {
        // create a new object
        return new MessageFormatter(locale);
    }

    /**
     * Formats a message with a pattern and some arguments. Each replacement-item '{i}' is replaced by the corresponding element
     * of <code>arguments</code>.
     * 
     * @param pattern
     *            the pattern to be used
     * @param arguments
     *            the arguments
     * @return The formatted msgKey
     */
    public static String formatMessage(String pattern, Object[] arguments) {
        // format(pattern, arguments) resolves to the static MessageFormat.format, which builds its
        // own formatter in the default locale. The locale set on this instance does not enter the
        // result.
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(Locale.getDefault());
        String msg = formatter.format(pattern, arguments);

        return msg;
    }

    /**
     * Formats a message with a pattern and an argument. If the <code>pattern</code> contains a replacement-item '{0}',
     * this is replaced by <code>arg</code>.
     * 
     * @param pattern
     *            the pattern to be used
     * @param arg
     *            an argument
     * @return The formatted msgKey
     */
    public static String formatMessage(String pattern, Object arg) {
        // A single argument becomes {0}, e.g. ("Hello {0}", "Bob") gives "Hello Bob".
        Object args[] = {arg};
        return formatMessage(pattern, args);
    }

    /**
     * Formats a message with a pattern and 2 arguments. If the <code>pattern</code> contains a replacement-item '{0}',
     * this is replaced by <code>arg0</code>. <br>
     * If the <code>pattern</code> contains a replacement-item '{1}', this is replaced by <code>arg1</code>.
     * 
     * @param pattern
     *            the pattern to be used
     * @param arg0
     *            first argument
     * @param arg1
     *            second argument
     * @return The formatted msgKey
     */
    public static String formatMessage(String pattern, Object arg0, Object arg1) {
        Object args[] = {arg0, arg1};
        return formatMessage(pattern, args);
    }

    /**
     * Formats a message with a pattern and some arguments. Each replacement-item '{i}' is replaced by the corresponding element
     * of <code>arguments</code>.
     * 
     * @param pattern
     *            the pattern to be used
     * @param arguments
     *            the arguments
     * @return The formatted msgKey
     */
    public String formatMessageWithLocale(String pattern, Object[] arguments) {
        MessageFormat formatter = new MessageFormat("");
        formatter.setLocale(this.locale);
        // The locale must be set before the pattern is applied, because number and date subformats
        // are created with the locale current at that point. With Locale.GERMANY, "{0,number}" and
        // 1234.5 give "1.234,5".
        formatter.applyPattern(pattern);
        String msg = formatter.format(arguments);

        return msg;
    }

}
