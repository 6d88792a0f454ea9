/*
 * Returns the geofence points that the given manager reports as registered, using the activity as
 * context.
 */
package com.galvonex.checkin.auto

import com.galvonex.checkin.data.GeofencePoint

internal fun loadRegisteredGeofencePoints(manager: SystemGeofenceManager, activity: AlarmWakeUpTestActivity): List<GeofencePoint> {
    return manager.getRegisteredGeofencePoints(activity)
}
