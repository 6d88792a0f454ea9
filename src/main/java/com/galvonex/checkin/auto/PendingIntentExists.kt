/*
 * Reuses isAlarmRegistered for this check and returns its answer unchanged.
 */
package com.galvonex.checkin.auto

suspend fun AlarmWakeUpTestActivity.pendingIntentExists(): Boolean = isAlarmRegistered()
