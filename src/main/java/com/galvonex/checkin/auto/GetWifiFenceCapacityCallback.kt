/*
 * Resumes a suspended coroutine with the WiFi fence capacity exactly as delivered, null included.
 */
package com.galvonex.checkin.auto

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetWifiFenceCapacityCallback(
    private val continuation: CancellableContinuation<Int?>
) : (Int?) -> Unit {
    override fun invoke(capacity: Int?) {
        continuation.resume(capacity)
    }
}
