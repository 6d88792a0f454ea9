/*
 * Turns dates into display text and compares dates. Most parsers read DATE_TIME_FORMAT strings
 * with the US locale and, on a parse failure, return the input unchanged. Formatters then fill
 * localized resource strings, showing the year only when it differs from the current one unless
 * the caller forces a choice. formatHourMinute supplies the zero-padded " HH:mm" tail and
 * formatCalendarDate the date part, and the range and offset methods join these. Other helpers
 * report the device's current UTC offset, an HTTP-style GMT timestamp, and whether two instants
 * share a year, month or day.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.galvonex.common.util.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Used with Locale.US and the GMT zone in getHttpDateNow, so day and month names stay in
     * English whatever the device language.
     */
    public static String GMT_FORMAT = "EEE, d MMM yyyy HH:mm:ss 'GMT'";

    /**
     * The input pattern parsed by formatSmartDate, reformatDate, formatRelativeDay and isToday.
     */
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static String YEAR_MONTH_FORMAT = "yyyy-MM";
    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String MONTH_DAY_TIME_FORMAT = "MM-dd HH:mm";
    public static String TIME_FORMAT = "HH:mm";

    public static String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


    /**
     * @param gmtTime 相对GMT的时区偏移秒数
     * @return 格式化后的”**:**“模式的时间表示
     */
    public static String formatOffsetTime(int gmtTime) {
        // getTimeZone returns a new TimeZone object, so changing its raw offset touches no shared
        // zone. Example: gmtTime 28800 gives an offset of 28800000 ms (8 hours), and at 01:30 UTC
        // the result is " 09:30", with the leading space coming from formatHourMinute.
        TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
        tz.setRawOffset(gmtTime * 1000);
        Calendar c = Calendar.getInstance(tz);

        return formatHourMinute(c);

    }

    /**
     * 用于调试的函数
     */
    public static String getTimeZoneInfo() {
        TimeZone tz = TimeZone.getDefault();
        String s = "getRawOffset(): " + tz.getRawOffset() + "\n" + "getDisplayName(true, TimeZone.SHORT): "
                + tz.getDisplayName(true, TimeZone.SHORT) + "\n" + "getDisplayName(false, TimeZone.SHORT): "
                + tz.getDisplayName(false, TimeZone.SHORT) + "\n" + "getDisplayName(false, TimeZone.LONG): "
                + tz.getDisplayName(false, TimeZone.LONG) + "\n" + "useDaylightTime(): " + tz.useDaylightTime() + "\n"
                + "inDaylightTime(new Date()): " + tz.inDaylightTime(new Date()) + "\n" + "getDSTSavings(): "
                + tz.getDSTSavings() + "\n";

        return s;
    }

    /**
     * The result is in milliseconds and includes daylight saving when it is active now. A raw
     * offset of 3600000 with DST savings of 3600000 during summer time gives 7200000, which
     * getUtcOffsetSeconds turns into 7200.
     */
    public static int getCurrentUtcOffset() {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();
        boolean isDst = tz.inDaylightTime(new Date());
        if (isDst) {
            return rawOffset + tz.getDSTSavings();
        } else {
            return rawOffset;
        }
    }

    public static int getUtcOffsetSeconds() {
        return getCurrentUtcOffset() / 1000;
    }



    public static String formatDate(String inputFormat) {
        return formatSmartDate(inputFormat, false);
    }

    /**
     * Null input returns null, and a string that fails to parse is returned unchanged. Parsing and
     * field reads use the device's default time zone.
     */
    public static String formatSmartDate(String inputFormat, boolean includeTime) {
        if (inputFormat == null) {
            return null;
        }

        String formattedDate = null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date date1 = format.parse(inputFormat);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            int year = cal1.get(Calendar.YEAR);
            int month = cal1.get(Calendar.MONTH) + 1;
            int day = cal1.get(Calendar.DAY_OF_MONTH);

            // 比较年份是否相同
            Calendar cal2 = Calendar.getInstance();
            // Only the year is compared with the current date. A date in the current year uses the
            // month-day resource, and any other year uses the year-month-day resource.
            if (cal2.get(Calendar.YEAR) == year) {
                formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date1, month, day);
            } else {
                formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date2, year, month, day);
            }

            if (includeTime) {
                StringBuilder builder = new StringBuilder(formattedDate);

                // Same zero padding as formatHourMinute: hour 9 and minute 5 append " 09:05".
                int hour = cal1.get(Calendar.HOUR_OF_DAY);
                int minute = cal1.get(Calendar.MINUTE);

                // 下面两句用于将10:1这样的时间格式改为10:01
                if (hour < 10) {
                    builder.append(" 0").append(hour);
                } else {
                    builder.append(" ").append(hour);
                }
                if (minute < 10) {
                    builder.append(":0").append(minute);
                } else {
                    builder.append(":").append(minute);
                }
                formattedDate = builder.toString();
            }
        } catch (ParseException pe) {
            return inputFormat;
        }
        return formattedDate;
    }

    public static String formatMillis(long millis) {
        Date date = new Date(millis);
        // Formats in the device's default time zone as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.FULL_DATE_FORMAT, Locale.ENGLISH);
        return format.format(date);
    }

    public static String formatMillisWithPattern(long millis, String pattern) {
        Date date = new Date(millis);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return format.format(date);
    }


    /**
     * @return formatted time range
     */
    public static String formatTimeRange(long startTime, long endTime) {
        // Returns empty text unless the end is strictly after the start.
        if (endTime - startTime <= 0) {
            return "";
        }
        String time = "";
        long interval = endTime - startTime;

        // Counts whole 24-hour periods of 86400000 ms each, so 23h59m gives 0 and 25h gives 1.
        long days = interval / (1000 * 60 * 60 * 24);
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startTime);

        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endTime);

        // Under one day, only the start date is shown, even when the end falls on the next
        // calendar day. 23:00 to 01:00 yields the date, then " 23:00 - 01:00", and the space after
        // the dash comes from formatHourMinute.
        if (days == 0) {// 间隔不足一天
            time = formatCalendarDate(startCal, 0) + formatHourMinute(startCal);
            time += " -" + formatHourMinute(endCal);
        } else {
            // Spans of a day or more print both dates. Within one calendar year, the start date
            // follows the automatic rule and the end date drops the year (type 2). Across years,
            // both dates carry it (type 1).
            if (isSameYear(startCal, endCal)) {
                time = formatCalendarDate(startCal, 0) + formatHourMinute(startCal);
                time += " - " + formatCalendarDate(endCal, 2) + formatHourMinute(endCal);
            } else {
                time = formatCalendarDate(startCal, 1) + formatHourMinute(startCal);
                time += " - " + formatCalendarDate(endCal, 1) + formatHourMinute(endCal);
            }
        }
        return time;
    }

    public static String reformatDate(String inputFormat, String outputFormat) {
        if (inputFormat == null) {
            return null;
        }

        // A null output pattern returns the input without parsing it.
        if (outputFormat == null) {
            return inputFormat;
        }

        String formattedDate = null;
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date date1 = format.parse(inputFormat);
            // This formatter uses the device default locale, unlike the US-locale parser, so any
            // month or day names in outputFormat follow the device language.
            format = new SimpleDateFormat(outputFormat);
            formattedDate = format.format(date1);
        } catch (ParseException pe) {
            return inputFormat;
        }
        return formattedDate;
    }

    /**
     * @param type
     *            0表示自动选择，1表示强制加上年份，2表示强制不加年份
     */
    public static String formatCalendarDate(Calendar cal1, int type) {
        String formattedDate = null;
        int year = cal1.get(Calendar.YEAR);
        int month = cal1.get(Calendar.MONTH) + 1;
        int day = cal1.get(Calendar.DAY_OF_MONTH);

        // Type 1 always adds the year, and type 2 never does. Any other value, 0 included, adds
        // the year only when it differs from the current year.
        if (1 == type) {
            formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date2, year, month, day);
        } else if (2 == type) {
            formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date1, month, day);
        } else {
            // 比较年份是否相同
            Calendar cal2 = Calendar.getInstance();
            if (cal2.get(Calendar.YEAR) == year) {
                formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date1, month, day);
            } else {
                formattedDate = AndroidUtils.getFormattedString(R.string.common_util_new_date2, year, month, day);
            }
        }

        return formattedDate;
    }

    public static String formatTime(String inputFormat) {
        // Keeps only the time of a DATE_TIME_FORMAT string: hour 9, minute 5 gives 09:05.
        // Unparsable input comes back unchanged.
        return reformatDate(inputFormat, TIME_FORMAT);
    }

    public static String formatMonthDayTime(String inputFormat) {
        return reformatDate(inputFormat, MONTH_DAY_TIME_FORMAT);
    }

    public static String formatRelativeDay(String inputFormat) {
        // Compares calendar days as yyyy-MM-dd strings of now, now minus 24 hours and now minus 48
        // hours, returning today, yesterday or the-day-before text. Any other day falls back to
        // formatDate.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date date = format.parse(inputFormat);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);

            Calendar cal2 = Calendar.getInstance();

            format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            String cal2TimeStr = format.format(cal2.getTime());
            String cal1TimeStr = format.format(cal1.getTime());
            if (cal2TimeStr.equals(cal1TimeStr)) {
                return FlutterMultiLangModel.getFormattedText("common_util_today_text", null);
            } else {
                // Steps back a fixed 24 hours from the current instant, not one calendar day, then
                // compares the date strings again.
                long preTime = cal2.getTimeInMillis() - 24 * 3600 * 1000;
                cal2.setTimeInMillis(preTime);
                cal2TimeStr = format.format(cal2.getTime());

                if (cal2TimeStr.equals(cal1TimeStr)) {
                    return FlutterMultiLangModel.getFormattedText("common_util_yesterday_text",null);
                } else {
                    preTime = cal2.getTimeInMillis() - 24 * 3600 * 1000;
                    cal2.setTimeInMillis(preTime);
                    cal2TimeStr = format.format(cal2.getTime());

                    if (cal2TimeStr.equals(cal1TimeStr)) {
                        return FlutterMultiLangModel.getFormattedText("common_util_the_day_before",null);
                    } else {
                        return formatDate(inputFormat);
                    }
                }
            }
        } catch (ParseException pe) {
            // formatDate parses with the same pattern, so unparsable input comes back from it
            // unchanged.
            return formatDate(inputFormat);
        }
    }

    /**
     * 格式化输出形式为：“ **:**”这样的格式，小时前有空格
     */
    public static String formatHourMinute(Calendar c) {
        // Hour 9 and minute 5 give " 09:05", and hour 14 and minute 30 give " 14:30". Callers
        // append this directly after a date and rely on the leading space.
        StringBuilder builder = new StringBuilder();

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 下面两句用于将10:1这样的时间格式改为10:01
        if (hour < 10) {
            builder.append(" 0").append(hour);
        } else {
            builder.append(" ").append(hour);
        }
        if (minute < 10) {
            builder.append(":0").append(minute);
        } else {
            builder.append(":").append(minute);
        }

        return builder.toString();
    }

    public static String getHttpDateNow() {
        SimpleDateFormat format = new SimpleDateFormat(GMT_FORMAT, Locale.US);
        Calendar date = Calendar.getInstance();
        // The formatter, not the calendar, is set to GMT, so the current instant is printed as GMT
        // wall time followed by the literal GMT from GMT_FORMAT.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date.getTime());
    }



    /**
     *
     * @param date1
     *            yyyy-MM-dd HH:mm:ss
     */
    public static String formatPrettyDate(String date1) {
        String formatter = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatter, Locale.US);
        PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm", AndroidUtils.getStringRes(R.string.common_util_m_month_d_day));

        // Empty input, as StringUtils.isEmpty judges it, and any parse or formatting failure both
        // yield an empty string.
        try {
            if(!StringUtils.isEmpty(date1)){
                return prettyDateFormat.format(simpleDateFormat.parse(date1));
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static boolean isSameUnit(long aTime, long bTime, int unit) {
        // The calendars use the default time zone, so year, month and day boundaries are local
        // ones.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(aTime);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(bTime);
        return isSameUnitCalendar(c1, c2, unit);
    }

    /**
     * @param unit
     *            1->比较年份，2->比较年份和月份，5->比较年月日，其他值返回false
     */
    public static boolean isSameUnitCalendar(Calendar cal1, Calendar cal2, int unit) {
        // The checks cascade from year to month to day, stopping early on a mismatch. Unit 1
        // returns after the year check, unit 2 after the month and unit 5 after the day. Any other
        // unit gives false: unit 3 with matching year and month still returns false.
        boolean isSameYear = false;
        boolean isSameMonth = false;
        boolean isSameDay = false;

        isSameYear = (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) ? true : false;
        if (1 == unit) {
            return isSameYear;
        }
        if (!isSameYear) {
            return false;
        }

        isSameMonth = (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) ? true : false;

        if (2 == unit) {
            return isSameMonth;
        } else if (!isSameMonth) {
            return false;
        }

        isSameDay = (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) ? true : false;
        if (5 == unit) {
            return isSameDay;
        } else {
            return false;
        }
    }

    public static boolean isSameYear(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) ? true : false;
    }

    public static boolean isToday(String inputFormat) {
        // Uses the same yyyy-MM-dd string comparison as formatRelativeDay's first step. Returns
        // false on a parse failure or for any day other than today.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        try {
            Date date = format.parse(inputFormat);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);

            Calendar cal2 = Calendar.getInstance();

            format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            String cal2TimeStr = format.format(cal2.getTime());
            String cal1TimeStr = format.format(cal1.getTime());
            if (cal2TimeStr.equals(cal1TimeStr)) {
                return true;
            }
        } catch (ParseException pe) {
        }

        return false;
    }

}
