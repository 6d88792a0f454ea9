package com.melvenix.android.util;

import android.content.Context;
import android.provider.CalendarContract;

/**
 * The device's calendar.
 */
public class CalendarUtils {

    /** True when the device has a calendar provider, so that events can be written to it. */
    public static boolean isCalendarSupported(Context context) {
        return context != null
                && context.getPackageManager().resolveContentProvider(CalendarContract.AUTHORITY, 0) != null;
    }
}
