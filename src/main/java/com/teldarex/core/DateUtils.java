package com.teldarex.core;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class DateUtils {

    /**
     * Fixed once, when the class is initialised. isSameDayAsLoaded compares against this value.
     */
    private static final Date loadedAt = new Date();

    /**
     * Held in an AtomicReference so a formatter replaced by setFormat is seen by all threads.
     */
    private static AtomicReference<DateFormat> formatter = new AtomicReference<DateFormat>();

    static {
        // Short date and medium time in the default locale as it was when the class loaded.
        formatter.set(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale
                .getDefault()));
    }

    /**
     * Replaces the formatter used by {@link #formatTimestamp(Timestamp)} and {@link #formatDate(Date)}
     * 
     * @param format
     *            the new formatter that is to be used
     */
    public static void setFormat(DateFormat format) {
        // Rejecting null here means formatTimestamp and formatDate never find an empty reference.
        if (null == format) {
            throw new IllegalArgumentException("format cannot be null");
        }
        formatter.set(format);
    }

    /**
     * Provides the date/time at which this class has been loaded
     * 
     * @return the load date/time
     */
    public static Date getLoadedAt() {
        return loadedAt;
    }

    /**
     * Returns the current timestamp.
     * 
     * @return a new timestamp based on the actual system time.
     */
    public static Timestamp currentTimestamp() {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * Checks if the two input dates are in the same day and therefore only the <tt>day</tt> matches and comparison of the time values
     * isn't required.
     * 
     * @param dateOne
     *            the first date.
     * @param dateTwo
     *            the second date.
     * 
     * @return <code>true</code> if dateOne and dateTwo values matches.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSameDay(Date dateOne, Date dateTwo) {
        // The deprecated getters read fields in the default time zone, so the time of day is
        // ignored. Either date being null throws NullPointerException.
        return ((dateOne.getYear() == dateTwo.getYear()) && (dateOne.getMonth() == dateTwo.getMonth()) && (dateOne.getDate() == dateTwo
                .getDate()));
    }

    /**
     * Formats an entered Timestamp.
     * 
     * @param timestamp
     *            the timestamp to be formatted.
     * @return A formatted timestamp
     */
    public static String formatTimestamp(Timestamp timestamp) {
        return formatter.get().format(timestamp);
    }

    /**
     * Formats an entered <code>Date</code>.
     * 
     * @param date
     *            the date to be formatted.
     * @return A formatted date
     */
    public static String formatDate(Date date) {
        return formatter.get().format(date);
    }

    /**
     * Checks if a date is in the same day as this class has been loaded and therefore only the <tt>day</tt> matches and
     * comparison of the time values isn't required.
     * 
     * @param date
     *            the date to be compared.
     * 
     * @return <code>true</code> if date is in the same day as loadedAt date.
     */
    public static boolean isSameDayAsLoaded(Date date) {
        return isSameDay(loadedAt, date);
    }
}
