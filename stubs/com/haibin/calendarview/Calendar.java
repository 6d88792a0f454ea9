/*
 * Holds one day with its shown-month, today and scheme flags; equality, hash and order use the
 * date alone.
 */
package com.haibin.calendarview;

import java.io.Serializable;

/**
 * Stand-in for CalendarView's (com.haibin:calendarview 3.x) Calendar: one day of a month view,
 * with whether it belongs to the shown month, whether it is today, and its scheme (mark).
 */
public final class Calendar implements Serializable, Comparable<Calendar> {

    private final int year;
    private final int month;
    private final int day;
    private boolean currentMonth;
    private boolean currentDay;
    private String scheme;
    private int schemeColor;

    /**
     * Package-private, unlike the library's public constructor and setters, so only this package
     * makes or changes days.
     */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /**
     * 1 to 12.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public boolean hasScheme() {
        return scheme != null && scheme.length() > 0;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    void setScheme(String scheme, int schemeColor) {
        this.scheme = scheme;
        this.schemeColor = schemeColor;
    }

    /**
     * Midnight of this day in the default time zone.
     */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    @Override
    public int compareTo(Calendar other) {
        if (other == null) {
            return 1;
        }
        return Long.compare(CalendarUtil.epochDay(this), CalendarUtil.epochDay(other));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }
}
