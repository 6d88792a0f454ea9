/*
 * Passes this activity to the given manager and returns the manager's list unchanged.
 */
package com.galvonex.checkin.auto

import com.galvonex.checkin.data.GeofencePoint

/**
 * 获取已注册的地理围栏点列表
 */
internal suspend fun AlarmWakeUpTestActivity.getRegisteredGeofencePointsList(manager: SystemGeofenceManager): List<GeofencePoint> {
    return manager.getRegisteredGeofencePoints(this)
}
