package com.galvonex.ui.view.cn.qqtheme.framework.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers of the bundled picker framework: two-digit labels and month lengths.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 3 gives "03", 12 gives "12".
     */
    public static String fillZero(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * "03" gives 3; the label of a wheel back to its number.
     */
    public static int trimZero(String text) {
        return Integer.parseInt(text.trim());
    }

    /**
     * Days in the month (1 to 12) of the year, leap years counted: February 2024 gives 29.
     */
    public static int calculateDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
