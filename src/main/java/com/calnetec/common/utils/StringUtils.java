/*
 * Holds shared tag strings and small helpers for formatting durations, testing for empty text and
 * parsing integers with a fallback.
 */
package com.calnetec.common.utils;

import java.util.Formatter;
import java.util.Locale;

public class StringUtils {

    public static String webTag = "VexaWebMedia.";
    public static String mediaTag = "MediaEx.";
    public static String viewTag = "VexaView.";
    /**
     * Built once at class load from mediaTag's value at that time; later changes to mediaTag do
     * not update it.
     */
    public static String mediaEventTag = mediaTag + "Event";


    /**
     * Takes milliseconds; zero, negative values and values of a day or more give "00:00". For
     * example, 3725000 becomes 1:02:05 and 65000 becomes 01:05.
     */
    public static String formatDuration(int duration) {
        if (duration <= 0 || duration >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        duration /= 1000;
        int seconds = duration % 60, minutes = (duration / 60) % 60, hours = (duration / 3600);

        StringBuilder s = new StringBuilder();
        Formatter formatter = new Formatter(s, Locale.getDefault());

        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence string) {
        return string != null && string.length() > 0;
    }


    /**
     * Any text Integer.parseInt rejects falls back to def, including surrounding spaces as in "
     * 12" and out-of-range values such as 9999999999.
     */
    public static int parseIntOrDefault(String str, int def) {
        if(isEmpty(str)) {
            return def;
        }

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ignore) {
            return def;
        }
    }

}
