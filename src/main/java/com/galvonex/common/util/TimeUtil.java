package com.galvonex.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the app's messages and records carry them: text "yyyy-MM-dd HH:mm:ss" in the local
 * time zone, or milliseconds. Text that does not parse gives 0 (or null for a Date).
 */
public final class TimeUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_TIME_PATTERN = "HH:mm";

    private TimeUtil() {
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String formatTime(long millis) {
        return format(DEFAULT_PATTERN).format(new Date(millis));
    }

    public static String formatTime(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return formatTime(millis);
    }

    public static String formatDate(Date date) {
        return date == null ? "" : format(DEFAULT_PATTERN).format(date);
    }

    public static String formatDate(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatDuration(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatNow(DateFormat format) {
        return format.format(new Date());
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text (0 when it does not parse).
     */
    public static long parseTime(String time) {
        Date date = parseDate(time);
        return date == null ? 0L : date.getTime();
    }

    public static long parseTimeMillis(String time) {
        return parseTime(time);
    }

    public static long parseToMillis(String time) {
        return parseTime(time);
    }

    public static long toMillis(String time) {
        return parseTime(time);
    }

    public static long toTimeMillis(String time) {
        return parseTime(time);
    }

    public static Date parseDate(String time) {
        return parseDate(time, format(DEFAULT_PATTERN));
    }

    public static Date parseDate(String time, DateFormat format) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isValidTime(String time) {
        return parseDate(time) != null;
    }

    /**
     * A time text in the standard form: a text of milliseconds is formatted, a text in the
     * standard form is kept, anything else gives "".
     */
    public static String normalizeTimeString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(time)) {
            try {
                return formatTime(Long.parseLong(time));
            } catch (NumberFormatException e) {
                return "";
            }
        }
        Date date = parseDate(time);
        return date == null ? "" : formatDate(date);
    }

    public static String normalizeTime(String time) {
        return normalizeTimeString(time);
    }

    /**
     * The time text minus an amount of the unit (hours, minutes...), in the standard form; the
     * text itself when it does not parse.
     */
    public static String formatMinus(String time, long amount, ChronoUnit unit) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DEFAULT_PATTERN);
        try {
            return LocalDateTime.parse(time, formatter).minus(amount, unit).format(formatter);
        } catch (RuntimeException e) {
            return time;
        }
    }

    /**
     * Seconds from the first time to the second (negative when the second is earlier).
     */
    public static long getTimeInterval(String from, String to) {
        return (parseTime(to) - parseTime(from)) / 1000L;
    }

    /**
     * A "HH:mm" time of the given zone, as the local "HH:mm" time.
     */
    public static String convertTimeZone(String time, String timeZoneId) {
        SimpleDateFormat day = format("yyyy-MM-dd");
        if (!TextUtils.isEmpty(timeZoneId)) {
            day.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        String dated = TextUtils.isEmpty(time) ? time : day.format(new Date()) + " " + time;
        return convertTimeZone(dated, timeZoneId, "yyyy-MM-dd " + DAY_TIME_PATTERN, DAY_TIME_PATTERN);
    }

    /**
     * A time of the given zone, written in the given pattern, as the local time in the standard
     * form; "" when it does not parse.
     */
    public static String convertTimeZone(String time, String timeZoneId, String pattern) {
        return convertTimeZone(time, timeZoneId, pattern, DEFAULT_PATTERN);
    }

    private static String convertTimeZone(String time, String timeZoneId, String inPattern, String outPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        SimpleDateFormat in = format(inPattern);
        if (!TextUtils.isEmpty(timeZoneId)) {
            in.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        Date date = parseDate(time, in);
        return date == null ? "" : format(outPattern).format(date);
    }

    /**
     * A UTC "yyyy-MM-dd HH:mm:ss" time as the local time, same form; "" when it does not parse.
     */
    public static String utcToLocal(String utcTime) {
        return convertTimeZone(utcTime, "UTC", DEFAULT_PATTERN, DEFAULT_PATTERN);
    }

    /**
     * The id of the device's time zone, e.g. "Asia/Shanghai".
     */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimeZone() {
        return getTimeZoneId();
    }

    /**
     * Today's day of the week, in the device's language.
     */
    public static String getWeekdayText() {
        return format("EEEE").format(Calendar.getInstance().getTime());
    }

    public static String getTimeLabel() {
        return getWeekdayText();
    }

    /**
     * An end time as short as it can be told: the time alone today, the month and day this year,
     * the full date otherwise; the time of day follows the device's 12/24-hour setting.
     */
    public static String formatEndTime(long millis, Context context) {
        String timePattern = android.text.format.DateFormat.is24HourFormat(context) ? DAY_TIME_PATTERN : "h:mm a";
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (end.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd " + timePattern;
        } else if (end.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd " + timePattern;
        } else {
            pattern = timePattern;
        }
        return format(pattern).format(end.getTime());
    }
}
