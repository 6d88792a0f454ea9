/*
 * Failure side of the create-and-wait handshake. A result with errorCode 0 is ignored. Any other
 * code is wrapped in a WifiFenceCreateFailedAction and posted via RxUtils.runOnMainThread, which
 * resumes the continuation with false unless the confirm step already resumed it.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.WifiFence
import com.galvonex.utils.RxUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation

/*************************
 * 类名: CreateWifiFenceResultCallback
 * 类描述: WiFi 围栏创建结果回调
 * 功能说明: 处理围栏创建失败回调
 ***************************/
internal class CreateWifiFenceResultCallback(
    private val hasResumed: AtomicBoolean,
    private val continuation: CancellableContinuation<Boolean>
) : IWifiFenceResultCallback {
    override fun onWifiFenceResult(fences: List<WifiFence>, errorCode: Int, fenceId: String) {
        // Zero counts as success, which is left to the delayed confirm step rather than resolved
        // here.
        if (errorCode == 0) {
            return
        }
        // ✅ 在主线程中执行
        RxUtils.runOnMainThread(
            WifiFenceCreateFailedAction(
                hasResumed,
                fenceId,
                errorCode,
                continuation
            )
        )
    }
}
