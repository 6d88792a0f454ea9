/*
 * Turns the callback-based geofence capacity query on the shared SystemGeofenceManager instance
 * into a suspend call.
 */
package com.galvonex.checkin.auto

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun awaitGeofenceCapacity(activity: AlarmWakeUpTestActivity): Int? {
    // The coroutine stays suspended until the callback fires, then resumes with its capacity,
    // which may be null.
    return suspendCancellableCoroutine { continuation ->
        SystemGeofenceManager.getInstance().getGeofenceCapacityAsync(activity) { capacity ->
            continuation.resume(capacity)
        }
    }
}
