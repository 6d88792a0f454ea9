/*
 * This is the same callback-to-suspend bridge, but it queries the SystemGeofenceManager passed in
 * rather than the shared instance.
 */
package com.galvonex.checkin.auto

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun awaitGeofenceCapacity(manager: SystemGeofenceManager, activity: AlarmWakeUpTestActivity): Int? {
    // The coroutine resumes only when the manager invokes the callback, and a null capacity is
    // returned unchanged.
    return suspendCancellableCoroutine { continuation ->
        manager.getGeofenceCapacityAsync(activity) { capacity ->
            continuation.resume(capacity)
        }
    }
}
