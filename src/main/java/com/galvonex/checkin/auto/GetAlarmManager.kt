/*
 * Gets the system AlarmManager through the activity; the non-null cast throws if no service is
 * returned.
 */
package com.galvonex.checkin.auto

import android.app.AlarmManager
import android.content.Context

internal fun getAlarmManager(activity: AlarmWakeUpTestActivity): AlarmManager {
    return activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
}
