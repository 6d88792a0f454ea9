/*
 * Reads the stored last trigger time and trigger count as a pair; missing keys yield 0.
 */
package com.galvonex.checkin.auto

import android.content.Context

suspend fun AlarmWakeUpTestActivity.loadHistoryInfo(): Pair<Long, Int> {
    val prefs = getSharedPreferences("alarm_wake_up", Context.MODE_PRIVATE)
    val lastTrigger = prefs.getLong("last_trigger_time", 0)
    val count = prefs.getInt("trigger_count", 0)
    return lastTrigger to count
}
