/*
 * Fetches the alarm list from AlarmWakeUpReceiver, using this activity as context.
 */
package com.galvonex.checkin.auto

suspend fun AlarmWakeUpTestActivity.loadAlarms(): List<AlarmWakeUpReceiver.Companion.AlarmInfo> = AlarmWakeUpReceiver.getAlarms(this)
