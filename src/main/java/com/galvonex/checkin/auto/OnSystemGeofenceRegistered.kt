/*
 * After a system geofence registers, refreshes its displayed status first and then reruns the
 * activity's overall status check.
 */
package com.galvonex.checkin.auto

internal suspend fun AlarmWakeUpTestActivity.onSystemGeofenceRegistered() {
    updateSystemGeofenceStatus()
    checkStatus()
}
