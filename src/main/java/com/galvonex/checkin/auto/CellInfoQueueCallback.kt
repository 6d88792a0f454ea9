/*
 * Forwards each asynchronous CellInfo result from TelephonyManager to a shared blocking queue, so
 * another thread can wait for and take the list.
 */
package com.galvonex.checkin.auto

import android.os.Build
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import java.util.concurrent.LinkedBlockingQueue

/**
 * Android 10+ 异步获取 CellInfo 的回调封装
 */
@RequiresApi(Build.VERSION_CODES.Q)
class CellInfoQueueCallback(
    private val queue: LinkedBlockingQueue<List<CellInfo>>
) : TelephonyManager.CellInfoCallback() {
    override fun onCellInfo(cellInfo: List<CellInfo>) {
        // offer never blocks the callback thread, and its boolean result is ignored.
        queue.offer(cellInfo)
    }
}
