/*
 * Turns a cell fence result into a failure signal: a non-zero error code posts a
 * CellFenceErrorRunnable to the main thread, and the runnable shares hasResumed with the success
 * confirmation.
 */
package com.galvonex.checkin.auto

import android.os.Handler
import android.os.Looper
import com.oplus.ocs.location.enhance.CellFence
import com.oplus.ocs.location.enhance.ICellFenceResultCallback
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean

class CellFenceResultCallback(
    private val hasResumed: AtomicBoolean,
    private val continuation: CancellableContinuation<Boolean>
) : ICellFenceResultCallback {
    override fun onCellFenceResult(
        cellFences: List<CellFence>,
        errorCode: Int,
        fenceId: String?
    ) {
        // A zero code does nothing here, so success is left to confirmCellFenceCreated. For
        // example, an error arriving after 50 ms sets the flag and resumes false, and the 100 ms
        // check then finds the flag set and stays silent.
        if (errorCode != 0) {
            Handler(Looper.getMainLooper()).post(
                CellFenceErrorRunnable(hasResumed, fenceId, errorCode, continuation)
            )
        }
    }
}
