/*
 * Asks the network layer to record that a mini-program was recently opened, skipping empty ids and
 * logging any failure to enqueue the request.
 */
package com.melvenix.android.flutter.util

import android.text.TextUtils

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.newWorkbench.request.RecordMiniProgramRecentRequest

import kotlin.jvm.JvmStatic

object RecentAppUtil {

    private val TAG = RecentAppUtil::class.java.simpleName

    @JvmStatic
    fun recordRecentApp(appId: String?) {
        if (TextUtils.isEmpty(appId)) {
            return
        }
        // Safe to assert non-null here because isEmpty returned false, which also rules out null.
        val id = appId!!
        try {
            NetManager.getInstance().enqueue(RecordMiniProgramRecentRequest(id))
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "recordMiniProgramRecent: ${e.message}", e)
        }
    }
}
