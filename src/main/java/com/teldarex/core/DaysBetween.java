package com.teldarex.core;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Counts calendar days between two dates from their year, month and day fields only. For example,
 * Jan 1 23:59 to Jan 2 00:01 counts as 1.
 */
public class DaysBetween {

    private int dayCount;

    private final int selectedDay;

    private final int selectedMonth;

    private final int selectedYear;

    private final int currentDay;

    private final int currentMonth;

    private final int currentYear;

    public DaysBetween(Date selectedDate, Date currentDate) {

        Calendar calendar = toCalendar(selectedDate);
        this.selectedDay = calendar.get(Calendar.DATE);
        // Calendar months are 0-based; adding 1 gives the 1..12 range that daysInMonth expects.
        this.selectedMonth = calendar.get(Calendar.MONTH) + 1;
        this.selectedYear = calendar.get(Calendar.YEAR);
        calendar = toCalendar(currentDate);
        this.currentDay = calendar.get(Calendar.DATE);
        this.currentMonth = calendar.get(Calendar.MONTH) + 1;
        this.currentYear = calendar.get(Calendar.YEAR);
        dayCount = 0;
    }

    /**
     * Converts a <code>Date</code> to <code>Calendar</code> object.
     * 
     * @param date
     *            To be converted.
     * 
     * @return <code>calendar</code> object
     */
    private Calendar toCalendar(Date date) {
        // Uses the default time zone, so the fields read in the constructor depend on it.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Counts number of days between <tt>selectedDate</tt> and <tt>currentDate</tt>.
     * 
     * @return No. of days between both dates
     */
    public int countDays() {
        // Reset so repeated calls do not add to a previous result.
        dayCount = 0;
        // When the selected date lies in a later month or year, the dates are swapped and the
        // result negated. A later day within the same month needs no swap, because 352 already
        // yields a negative value (Mar 10 to Mar 5 gives -5).
        if (selectedYear > currentYear || (selectedYear == currentYear && selectedMonth > currentMonth)) {
            // the selected date lies after the current date: count back
            return -new DaysBetween(new GregorianCalendar(currentYear, currentMonth - 1, currentDay).getTime(),
                    new GregorianCalendar(selectedYear, selectedMonth - 1, selectedDay).getTime()).countDays();
        }
        // selected date and current date are in the same year.
        if (selectedYear == currentYear) {
            if (selectedMonth == currentMonth) {
                dayCount = (currentDay - selectedDay);
            } else {
                countDaysWithinYear();
            }
        } else {
            countDaysAcrossYears();
        }
        return dayCount;
    }

    /**
     * Counts number of days between <tt>selectedDate</tt> and <tt>currentDate</tt> across different years.
     */
    private void countDaysAcrossYears() {
        // Days left in the selected month, e.g. 31 - 30 = 1 for Dec 30.
        dayCount = dayCount + daysInMonth(selectedMonth, selectedYear) - selectedDay;
        for (int month = selectedMonth + 1; month <= 12; month++) {
            dayCount = dayCount + daysInMonth(month, selectedYear);
        }
        // Whole years strictly between the two, at 365 or 366 days each. For example, Dec 30 2023
        // to Jan 2 2024 gives 1 + 0 + 2 = 3.
        for (int year = selectedYear + 1; year < currentYear; year++) {
            if (isLeapYear(year)) {
                dayCount = dayCount + 366;
            } else {
                dayCount = dayCount + 365;
            }
        }

        for (int month = 1; month < currentMonth; month++) {
            dayCount = dayCount + daysInMonth(month, currentYear);
        }
        dayCount = dayCount + currentDay;
    }

    /**
     * Counts number of days between <tt>selectedDate</tt> and <tt>currentDate</tt> within same year.
     */
    private void countDaysWithinYear() {
        // For example, Jan 20 to Mar 5 2023 gives (31 - 20) + 28 + 5 = 44.
        dayCount = dayCount + daysInMonth(selectedMonth, selectedYear) - selectedDay;
        for (int i = selectedMonth + 1; i <= currentMonth - 1; i++) {
            dayCount = dayCount + daysInMonth(i, selectedYear);
        }
        dayCount = dayCount + currentDay;
    }

    /**
     * @param month
     *            Month of the year
     * @param year
     *            Year
     * 
     * @return No. of days in the <tt>month</tt> of the <tt>year</tt>
     */
    private int daysInMonth(int month, int year) {
        int daysInMonth;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                if (isLeapYear(year)) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            default:
                // Not reached for calendar-derived months, which are always 1..12.
                daysInMonth = 0;
        }
        return daysInMonth;
    }

    /**
     * Checks whether a year <tt>year</tt> is leap year or not.
     * 
     * @param year
     *            To be checked
     * 
     * @return true is leap year otherwise false.
     */
    private boolean isLeapYear(final int year) {
        // Gregorian rule: 2000 is a leap year, 1900 is not.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

}
