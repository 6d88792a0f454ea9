package com.galvonex.common.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lenient parsing of numbers and dates that arrive as strings from the server or from prefs:
 * blank or malformed text gives a default instead of an exception.
 */
public final class FormatUtils {

    /** Text limit used when the team setting is missing or not a positive number. */
    private static final int DEFAULT_TEXT_LIMIT = 5000;

    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "yyyy/MM/dd",
    };

    private FormatUtils() {
    }

    /** The int in text (surrounding blanks ignored); 0 when blank or not a number. */
    public static int parseInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Same as {@link #parseInt(String)}, boxed; never null. */
    public static Integer parseInteger(String text) {
        return parseInt(text);
    }

    /**
     * A long from text that may be written as an integer ("1700000000000") or as a decimal or
     * exponent ("1.7E12", "1700000000000.0"); 0 when blank or not a number.
     */
    public static long parseLongCompat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        String trimmed = text.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(trimmed);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    /**
     * Milliseconds for a date string: a number is taken as milliseconds already, otherwise the
     * usual server patterns (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd, slashes) are tried. 0 when none
     * fits.
     */
    public static long parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0L;
        }
        String trimmed = text.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException ignored) {
            // not a timestamp, try the patterns
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(trimmed, position);
            if (date != null && position.getIndex() == trimmed.length()) {
                return date.getTime();
            }
        }
        return 0L;
    }

    /**
     * The single-message text limit from the team setting; a missing or non-positive setting
     * gives {@value #DEFAULT_TEXT_LIMIT}.
     */
    public static int parseLimit(String limit) {
        int value = parseInt(limit);
        return value > 0 ? value : DEFAULT_TEXT_LIMIT;
    }

    /** Same as {@link #parseLimit(String)}. */
    public static int getMaxLength(String limit) {
        return parseLimit(limit);
    }
}
