package com.galvonex.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Tells whether an end time given as text (milliseconds, or a date such as "yyyy-MM-dd HH:mm:ss")
 * still lies ahead.
 */
public class TimeValidUtils {

    public static final TimeValidUtils instance = new TimeValidUtils();

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * An empty end time (or "null") means no end, so it counts as still ahead; so does a text that
     * is neither milliseconds nor one of the date patterns.
     */
    public boolean isAfterNow(String endDate) {
        if (TextUtils.isEmpty(endDate) || "null".equals(endDate)) {
            return true;
        }
        long end = -1;
        if (TextUtils.isDigitsOnly(endDate)) {
            end = Long.parseLong(endDate);
        } else {
            for (String pattern : PATTERNS) {
                try {
                    end = new SimpleDateFormat(pattern, Locale.getDefault()).parse(endDate).getTime();
                    break;
                } catch (ParseException ignored) {
                }
            }
            if (end < 0) {
                return true;
            }
        }
        return end > System.currentTimeMillis();
    }
}
