/*
 * Converts GMT strings of the form "yyyy-MM-ddTHH:mm:ss…" to epoch milliseconds and builds
 * "GMT+h:mm" offset strings from the default zone. It also shifts second-based timestamps by that
 * zone's raw offset, which excludes daylight saving. Parse failures inside the try blocks return
 * 0, but malformed input can throw earlier, while the substrings are being cut.
 */
package com.oppo.im.utils;

import com.galvonex.logsdk.YZJLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneUtil {
    private static final char ZERO_DIGIT = '0';

    public static long GTMToLocal(String GTMDate) {
        // With no "T" the index is -1, and substring throws outside the try block. Input with
        // fewer than eight characters after the "T" also throws.
        int i = GTMDate.indexOf("T");
        String convertString = GTMDate.substring(0, i);
        convertString += " ";
        convertString += GTMDate.substring(i + 1, i + 9);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date localDate;
        long milles = 0;
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            YZJLog.info("TimeZoneUtil#GTMToLocal convertString:" + convertString + ",GTMDate:" + GTMDate);
            milles = formatter.parse(convertString).getTime();
            formatter.setTimeZone(TimeZone.getDefault());
            String localString = formatter.format(milles);
            // Formatting in the local zone and parsing back in the same zone gives the same
            // instant. The result is therefore the plain epoch time of the GMT input without
            // milliseconds, e.g. "2015-01-07T10:00:00.000Z" gives 1420624800000.
            localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localString);
            milles = localDate.getTime();
        } catch (Exception e) {
        }
        return milles;
    }

    /**
     * Appends {@code value} to the builder, left-padded with zeros to {@code count} digits.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        // Pads with zeros up to count digits, so count 2 and value 5 give "05". Longer values are
        // not truncated.
        for (int i = 0; i < count - string.length(); i++) {
            builder.append(ZERO_DIGIT);
        }
        builder.append(string);
    }

    public static String createGmtOffsetString(boolean includeGmt,
                                               boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops any part of a minute. +19800000 ms gives 330 minutes and
        // "GMT+5:30", and -18000000 gives "GMT-5:00". Hours are padded only to one digit, so UTC+8
        // is "GMT+8:00".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 1, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    public static String getCurrentTimeZone() {
        return createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
    }

    public static String getCurrentTimeZone2() {
        String timezone =
                createGmtOffsetString(true, true, TimeZone.getDefault().getRawOffset());
        try {
            // Keeps the text between "GMT" and the colon, e.g. "GMT+8:00" becomes "+8".
            timezone = timezone.substring(3, timezone.indexOf(":"));
        } catch (Exception e) {

        }
        return timezone;
    }

    public static long getLocalToGTMDate(long dt) {
        // dt is in seconds. The raw offset is converted to seconds and subtracted, so in UTC+8 the
        // result is dt - 28800.
        long currentTime = dt - TimeZone.getDefault().getRawOffset() / 1000;
        return currentTime;
    }

    public static Date getServiceGTMToDate(long dt) {
        // Adds the offset in seconds, then multiplies by 1000 to build the Date, so dt must be in
        // seconds.
        dt = dt + (TimeZone.getDefault().getRawOffset() / 1000);
        Date date = new Date();
        date.setTime(dt * 1000);
        return date;
    }

    /**
     * 将 2015-01-07T10:00:00.000Z 类型的GTM时间 转换成当前手机本地时间
     *
     * @param GTMDate “2015-01-07T10:00:00.000Z”格式时间
     * @return 1970到现在的毫秒数
     */
    public static long scheduleGtmToLocal(String GTMDate) {
        int i = GTMDate.indexOf("T");
        String convertString = GTMDate.substring(0, i);
        convertString += " ";
        // Everything after "T" except the last character is kept, e.g. "10:00:00.000". The parser
        // stops after the seconds field and ignores the rest. As in GTMToLocal, the local-zone
        // round trip returns the same instant as the GMT input.
        convertString += GTMDate.substring(i + 1, GTMDate.length() - 1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date localDate;
        long milles = 0;
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            milles = formatter.parse(convertString).getTime();
            formatter.setTimeZone(TimeZone.getDefault());
            String localString = formatter.format(milles);
            localDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localString);
            milles = localDate.getTime();
        } catch (Exception e) {
        }
        return milles;
    }
}
