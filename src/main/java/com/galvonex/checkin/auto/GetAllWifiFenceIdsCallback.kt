/*
 * Adapts a nullable WiFi fence-id callback into resuming a suspended coroutine with a non-null
 * list.
 */
package com.galvonex.checkin.auto

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetAllWifiFenceIdsCallback(
    private val continuation: CancellableContinuation<List<String>>
) : (List<String>?) -> Unit {
    override fun invoke(fenceIds: List<String>?) {
        // A null id list resumes the caller with an empty list.
        continuation.resume(fenceIds ?: emptyList())
    }
}
