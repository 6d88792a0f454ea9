/*
 * Refreshes geofence, Wi-Fi fence, cell fence, alarm and permission status, in that order.
 */
package com.galvonex.checkin.auto

suspend fun AlarmWakeUpTestActivity.refreshStatusViews() {
    updateSystemGeofenceStatus()
    updateWifiFenceStatus()
    updateCellFenceStatus()
    updateAlarmStatus()
    updatePermissionStatus()
}
