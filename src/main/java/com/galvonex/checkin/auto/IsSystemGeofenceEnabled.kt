/*
 * Returns the given manager's enabled answer for this activity.
 */
package com.galvonex.checkin.auto

/**
 * 检查系统地理围栏是否启用
 */
internal suspend fun AlarmWakeUpTestActivity.isSystemGeofenceEnabled(manager: SystemGeofenceManager): Boolean {
    return manager.isGeofenceEnabled(this)
}
