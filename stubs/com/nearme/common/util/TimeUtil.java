// Stand-in for the NearMe common library's com.nearme.common.util.TimeUtil (not served).
package com.nearme.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** The time (milliseconds since the epoch) as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
