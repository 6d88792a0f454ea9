/*
 * Suspends until the system manager's callback reports geofence capacity, then returns that value,
 * which may be null.
 */
package com.galvonex.checkin.auto

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun AlarmWakeUpTestActivity.queryGeofenceCapacity(systemManager: SystemGeofenceManager): Int? {
    return suspendCancellableCoroutine { cont ->
        systemManager.getGeofenceCapacityAsync(this) { capacity ->
            cont.resume(capacity)
        }
    }
}
