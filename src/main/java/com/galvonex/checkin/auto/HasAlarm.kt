/*
 * Delegates the alarm-scheduled check to AlarmWakeUpReceiver, passing this activity.
 */
package com.galvonex.checkin.auto

suspend fun AlarmWakeUpTestActivity.hasAlarm(): Boolean = AlarmWakeUpReceiver.isAlarmScheduled(this)
