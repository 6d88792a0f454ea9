/*
 * Turns timestamps into short, locale-aware labels and parses a full date-time string back to
 * epoch milliseconds. All methods are static and share five SimpleDateFormat instances that
 * initFormats builds when the class loads. refreshTimeZone moves them all to the current default
 * zone, and calling initFormats again rebuilds them for the current app locale. formatTime
 * compares its input against today's midnight, Monday of this week and January 1 of this year, and
 * works each of these out again from the device clock on every call.
 */
package com.galvonex.chatfile.helper;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.language.AppLanguageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GFTimeLocale {

    private static SimpleDateFormat shortDateFormat;     // MM-dd
    private static SimpleDateFormat dateFormat;          // yyyy-MM-dd
    private static SimpleDateFormat weekdayFormat;       // EEEE
    private static SimpleDateFormat timeFormat;          // HH:mm
    private static SimpleDateFormat fullFormat;

    static {
        initFormats();
    }

    public static String formatTime(long timeMillis) {

        long todayStartMillis = getTodayStartMillis();
        long yearStartMillis = getYearStartMillis();
        long weekStartMillis = getWeekStartMillis();

        // The checks run from narrowest to widest. Today gives the localized "today" text; other
        // times from Monday onward give a weekday name; other times this year give month-day;
        // older times give year-month-day. Because the week check comes before the year check, in
        // early January a day from last December that falls in the same week still gets a weekday
        // name. Example: on a Wednesday, a timestamp of Monday 10:00 is before today's midnight
        // but after Monday 00:00, so Monday's label is returned.
        if (timeMillis >= todayStartMillis && timeMillis < todayStartMillis + 24 * 60 * 60 * 1000) {
            return FlutterMultiLangModel.getFormattedText("core_foundation_today", null);

        } else if (timeMillis >= weekStartMillis) {
            return formatWeekdayOrDate(timeMillis);

        } else if (timeMillis >= yearStartMillis) {
            return shortDateFormat.format(timeMillis);

        } else {
            return dateFormat.format(timeMillis);
        }
    }

    private static long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Monday of the current week
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar.getTimeInMillis();
    }

    public static String parseToMillis(String date) {
        try {
            // Any parse failure, including a null or malformed string, returns the string "0"
            // instead of throwing.
            return String.valueOf(fullFormat.parse(date).getTime());
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatHourMinute(long timeMillis) {
        return timeFormat.format(timeMillis);
    }


    private static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        // A new calendar built from only the year, month and day gives local midnight at the start
        // of the current day.
        return new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        ).getTimeInMillis();
    }

    private static String formatWeekdayOrDate(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekday == Calendar.SUNDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_sunday", null);
        }
        if (weekday == Calendar.SATURDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_saturday", null);
        }
        if (weekday == Calendar.FRIDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_friday", null);
        }
        if (weekday == Calendar.THURSDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_thursday", null);
        }
        if (weekday == Calendar.WEDNESDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_wednesday", null);
        }
        if (weekday == Calendar.TUESDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_tuesday", null);
        }
        if (weekday == Calendar.MONDAY) {
            return FlutterMultiLangModel.getFormattedText("checkin_remind_monday", null);
        }

        return shortDateFormat.format(timeMillis);
    }


    public static long getYearStartMillis() {
        Calendar calendar = Calendar.getInstance();
        return new GregorianCalendar(
                calendar.get(Calendar.YEAR),
                Calendar.JANUARY,
                1, 0, 0
        ).getTimeInMillis();
    }



    public static void refreshTimeZone() {
        weekdayFormat.setTimeZone(TimeZone.getDefault());
        shortDateFormat.setTimeZone(TimeZone.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        fullFormat.setTimeZone(TimeZone.getDefault());
    }

    public static void initFormats() {
        Locale locale = AppLanguageManager.getLocale();
        shortDateFormat = new SimpleDateFormat("MM-dd", locale);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
        weekdayFormat = new SimpleDateFormat("EEEE", locale);
        timeFormat = new SimpleDateFormat("HH:mm", locale);
        fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
    }

}
