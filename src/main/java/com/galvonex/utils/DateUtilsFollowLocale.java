package com.galvonex.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.galvonex.language.AppLanguageManager;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date/time formatting that follows the app language locale.
 *
 * This class handles:
 * - Date formatting that changes with the app locale
 * - Time zone changes from system settings
 */
public final class DateUtilsFollowLocale {

    // Formatters that are locale-aware
    private static SimpleDateFormat timeFormat;      // HH:mm format
    private static SimpleDateFormat weekdayFormat;   // EEEE format (full day names)
    private static SimpleDateFormat monthDayFormat;  // MM-dd format
    private static SimpleDateFormat dateFormat;      // yyyy-MM-dd format
    private static SimpleDateFormat dateTimeFormat;  // yyyy-MM-dd HH:mm:ss format
    private static SimpleDateFormat preciseDateTimeFormat; // yyyy-MM-dd HH:mm:ss.SSS format

    // PrettyDateFormat variants
    private static PrettyDateFormat prettyChineseFormat;
    private static PrettyDateFormat prettyDateTimeFormat;
    private static PrettyDateFormat prettyMonthDayFormat;

    // Track last locale to detect changes
    private static Locale currentLocale = null;

    // Language tag of currentLocale; callers key cached formatted times with it
    public static String currentLocaleTag = "";

    // Incremented on each time zone refresh
    public static long callCount = 0;

    static {
        // Initialize with current locale from AppLanguageManager
        refreshFormatters();
    }

    private DateUtilsFollowLocale() {
        // Prevent instantiation
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string and formats it relative to today:
     * today: time, yesterday, within the last 6 days: day of week,
     * same year: month-day (01-02), otherwise: full date (2023-10-02)
     */
    public static String formatDateString(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        try {
            // Any string that does not fit yyyy-MM-dd HH:mm:ss makes this return an empty string
            // instead of throwing.
            Date date = dateTimeFormat.parse(dateStr);
            return formatRelativeDate(date.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts a millisecond timestamp string to a Timestamp string,
     * unless it is already a full date-time
     */
    public static String normalizeTimestamp(final String timestamp) {
        if (StringUtils.isEmpty(timestamp)) {
            return "";
        }

        String normalized = timestamp;
        // A full date-time needs a fractional part. "2023-10-02 10:15:30.5" is returned as is,
        // while "2023-10-02 10:15:30" fails the match and then fails Long parsing, so it is
        // returned unchanged.
        if (!isFullDateTime(timestamp)) {
            try {
                // A numeric string is read as epoch milliseconds and printed by Timestamp in the
                // default time zone; a non-numeric string keeps its original value.
                Long ts = Long.parseLong(timestamp);
                Timestamp realDate = new Timestamp(ts);
                normalized = realDate.toString();
            } catch (Exception e) {
                // Silent failure - use original timestamp
            }
        }
        return normalized;
    }

    /**
     * Formats date relative to today
     */
    public static String formatRelativeDate(final long timeStamp) {
        return formatWithinWeek(timeStamp);
    }

    /**
     * Chat time format
     *
     * Rules:
     * - Today: Show time (10:15)
     * - Yesterday: Show yesterday text
     * - Day before yesterday: Show day-before-yesterday text
     * - Same year: Show MM-dd (06-15)
     * - Other years: Show yyyy-MM-dd (2023-06-15)
     */
    public static String formatChatTime(final long timeStamp) {
        Calendar now = Calendar.getInstance();

        // Despite the name, tomorrow holds local midnight at the start of today, and every bound
        // below is measured from it.
        long tomorrow = startOfDay(now);
        long yearStart = startOfYear(now);

        // Today
        if (timeStamp >= tomorrow) {
            return timeFormat.format(timeStamp);
        }
        // Yesterday
        else if (timeStamp >= tomorrow - 24 * 60 * 60 * 1000L) {  // 24 hours
            return FlutterMultiLangModel.getFormattedText("core_foundation_yesterday", null);
        }
        // Day before yesterday
        else if (timeStamp >= tomorrow - 48 * 60 * 60 * 1000L) {  // 48 hours
            return FlutterMultiLangModel.getFormattedText("core_foundation_before_yesterday", null);
        }
        // Same year
        else if (timeStamp >= yearStart) {
            return monthDayFormat.format(timeStamp);
        }
        // Some other year
        else {
            return dateFormat.format(timeStamp);
        }
    }

    /**
     * Precise format with milliseconds
     */
    public static String formatPreciseDateTime(final long timeStamp) {
        return preciseDateTimeFormat.format(timeStamp);
    }

    /**
     * Formats a duration in seconds as mm:ss or HH:mm:ss
     */
    public static String formatDuration(int second) {
        if (second <= 0)
            return "00:00";
        // Example: 3725 seconds gives 62 minutes, so hour=1, minute=2, second=3725-3600-120=5,
        // which prints "01:02:05". For 59 seconds, minute=0 and the result is "00:59".
        int minute = second / 60;
        if (minute < 60) {
            second = second % 60;
            return padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            int hour = minute / 60;
            // Hours above 99 means 360000 seconds or more, which is capped at a fixed string.
            if (hour > 99)
                return "99:59:59";
            minute = minute % 60;
            second = second - hour * 3600 - minute * 60;
            return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
    }

    /**
     * Ensures two-digit format for time units
     */
    public static String padTwoDigits(int number) {
        // 7 gives "07", 123 gives "123" unchanged, and -5 gives "-5" without padding.
        return (number < 0) ? "" + number : ((number < 10) ? "0" + Integer.toString(number) : number + "");
    }

    // Convenience methods for different format types
    public static SimpleDateFormat getTimeFormat() {
        return timeFormat;
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return dateTimeFormat;
    }

    public static SimpleDateFormat getPreciseDateTimeFormat() {
        return preciseDateTimeFormat;
    }

    public static PrettyDateFormat getPrettyChineseFormat() {
        return prettyChineseFormat;
    }

    public static PrettyDateFormat getPrettyDateTimeFormat() {
        return prettyDateTimeFormat;
    }

    public static PrettyDateFormat getPrettyMonthDayFormat() {
        return prettyMonthDayFormat;
    }

    // Private helper methods

    /**
     * Today: time, from yesterday on: yesterday, within the last 6 days: day of week,
     * same year: month-day, otherwise: full date
     */
    private static String formatWithinWeek(final long timestamp) {
        StringBuilder sb = new StringBuilder();
        Calendar now = Calendar.getInstance();
        long todayStart = startOfDay(now);
        long yearStart = startOfYear(now);

        // The outer test is true for anything before todayStart.
        if (timestamp < todayStart) {
            if (timestamp >= todayStart - DateUtils.DAY_IN_MILLIS) {
                sb.append(FlutterMultiLangModel.getFormattedText("core_foundation_yesterday", null));
            } else if (timestamp < todayStart - 6 * DateUtils.DAY_IN_MILLIS) {
                if (timestamp >= yearStart) {
                    // Same year
                    sb.append(monthDayFormat.format(timestamp));
                } else {
                    // Some previous year
                    sb.append(dateFormat.format(timestamp));
                }
            } else {
                // Within the last week
                sb.append(weekdayFormat.format(timestamp));
            }
        } else {
            // Today, show time
            sb.append(timeFormat.format(timestamp));
        }

        return sb.toString();
    }

    /**
     * Get start of day (midnight)
     */
    private static long startOfDay(final Calendar date) {
        // Only year, month and day are passed, so the time fields are zero, giving local midnight
        // in the default time zone.
        Calendar calendar = new GregorianCalendar(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DATE));
        return calendar.getTimeInMillis();
    }

    /**
     * Get start of year
     */
    private static long startOfYear(final Calendar date) {
        Calendar calendar = new GregorianCalendar(date.get(Calendar.YEAR),
                Calendar.JANUARY,
                1,
                0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Checks if a string represents a full datetime
     */
    private static boolean isFullDateTime(String dateTime) {
        // The fraction after the seconds must be one to three digits, and the year must start with
        // 19 or 20.
        return isMatch(dateTime, "((19|20)[0-9]{2})-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01]) ([01]?[0-9]|2[0-3]):[0-5][0-9]:[0-5][0-9].([0-9][0-9][0-9]|[0-9][0-9]|[0-9])");
    }

    /**
     * Check regex pattern matches
     */
    private static boolean isMatch(String target, String pattern) {
        Pattern compiledPattern = PatternUtils.compile(pattern);
        Matcher matcher = compiledPattern.matcher(target);
        return matcher.matches();
    }

    /**
     * Recreates all formatters when the app locale has changed
     */
    public static void refreshFormatters() {
        Locale newLocale = AppLanguageManager.getLocale();

        // Only update formatters if locale has actually changed
        if (currentLocale != newLocale) {
            currentLocale = newLocale;
            currentLocaleTag = currentLocale.toLanguageTag();

            // New formatters take the default time zone at construction; refreshTimeZones later
            // re-applies the default to all nine.
            timeFormat = new SimpleDateFormat("HH:mm", currentLocale);
            weekdayFormat = new SimpleDateFormat("EEEE", currentLocale);
            monthDayFormat = new SimpleDateFormat("MM-dd", currentLocale);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", currentLocale);
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale);
            preciseDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", currentLocale);

            // Pretty formats
            prettyChineseFormat = new PrettyDateFormat("# HH:mm", "yyyy年MM月dd日 HH:mm");
            prettyDateTimeFormat = new PrettyDateFormat("# HH:mm", "yyyy-MM-dd HH:mm");
            prettyMonthDayFormat = new PrettyDateFormat("# HH:mm", "MM-dd HH:mm");
        }
    }

    /**
     * Refresh all timezone settings when system timezone changes
     */
    public static void refreshTimeZones() {
        callCount++;
        // The counter wraps back to 0 after passing 100000, so it never exceeds 100000.
        if (callCount > 100000) {
            callCount = 0;
        }

        // Update all date formatters with current timezone
        timeFormat.setTimeZone(TimeZone.getDefault());
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        monthDayFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        dateTimeFormat.setTimeZone(TimeZone.getDefault());
        preciseDateTimeFormat.setTimeZone(TimeZone.getDefault());

        // Pretty format variants
        prettyChineseFormat.setTimeZone(TimeZone.getDefault());
        prettyDateTimeFormat.setTimeZone(TimeZone.getDefault());
        prettyMonthDayFormat.setTimeZone(TimeZone.getDefault());
    }
}
