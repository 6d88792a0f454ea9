package com.dornemex.eas.eclite.ui.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helpers for formatting dates and times.
 */
public class DateUtil {
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    
    public static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private DateUtil()
    {
    }

    /**
     * Formats date using given pattern.
     * 
     * @param date
     *            date to format
     * @param pattern
     *            pattern to format date
     * @return date formatted as a string
     */
    public static String formatDate(Date date, String pattern)
    {
        if (date == null)
        {
            return null;
        }
        DateFormat df = new SimpleDateFormat(pattern);
        return formatWith(date, df);
    }

    /**
     * Use given DateFormat for formatting the date.
     * 
     * @param date
     *            date to format
     * @param dateFormat
     *            format object ready to use
     * @return date converted to string
     */
    public static synchronized String formatWith(Date date, DateFormat dateFormat)
    {
        if (date == null)
        {
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * Formats date using the yyyy-MM-dd HH:mm:ss format.
     * 
     * @param date
     *            date to format
     * @return date formatted as a string
     */
    public static String formatDateTime(Date date)
    {
        if (date == null)
        {
            return null;
        }
        return formatWith(date, dateTimeFormat);
    }

    /**
     * Formats a timestamp as yyyy/MM/dd.
     */
    public static String formatDateSlash(final Long dateTime) {
        return formatWithPattern(new Date(dateTime), "yyyy/MM/dd");
    }

    /**
     * Formats a timestamp as HH:mm.
     */
    public static String formatTimeOfDay(final Long dateTime) {
        return formatWithPattern(new Date(dateTime), "HH:mm");
    }


    /**
     * Returns current date as a string.
     * 
     * @return current date formatted as a string
     */
    public static synchronized String currentDate()
    {
        return formatWith(Calendar.getInstance().getTime(), dateFormat);
    }

    /**
     * Returns the current date and time with milliseconds.
     */
    public static synchronized String currentDateTimeMillis() {
        return formatWith(Calendar.getInstance().getTime(), dateTimeMillisFormat);
    }

    /**
     * Formats date using given pattern.
     * 
     * @param date
     *            date to format
     * @param pattern
     *            pattern to format date
     * @return date formatted as a string
     */
    public static String formatWithPattern(Date date, String pattern)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }
    
    /**
     * Sets the shared formats to the default time zone.
     */
    public static void refreshTimeZones() {
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        dateTimeMillisFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        compactDateFormat.setTimeZone(TimeZone.getDefault());
        minuteFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Formats a timestamp as yyyy-MM-dd HH:mm.
     */
    public static String formatMinute(long time) {
        return formatWith(new Date(time), minuteFormat);
    }
}
