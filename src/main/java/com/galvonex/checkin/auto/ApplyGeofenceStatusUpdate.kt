/*
 * Forwards a geofence status update, with an optional capacity, straight to the activity's
 * updateGeofenceStatus.
 */
package com.galvonex.checkin.auto

internal fun applyGeofenceStatusUpdate(activity: AlarmWakeUpTestActivity, update: SystemGeofenceManager.GeofenceStatusUpdate, capacity: Int?) {
    activity.updateGeofenceStatus(update, capacity)
}
