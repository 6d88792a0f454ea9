package com.galvonex.checkin

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Date helpers of the auto check-in.
 */
object TimeUtils {

    /** The hour of the day (0 to 23) of date, in the device's time zone. */
    @JvmStatic
    fun getCurrentHour(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    /** date written with format. */
    @JvmStatic
    fun formatDate(date: Date, format: SimpleDateFormat): String {
        synchronized(format) {
            return format.format(date)
        }
    }
}
