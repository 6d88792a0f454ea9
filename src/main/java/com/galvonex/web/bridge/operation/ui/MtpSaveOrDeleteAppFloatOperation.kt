/*
 * Adds or removes the current web app as a floating app on the page's request. handle parses the
 * arguments and fails at once when NewFloatAppManager has no webImpl. A call arriving within 500
 * ms of the last accepted one is answered with CANCEL. Otherwise the float is toggled on the UI
 * thread, and the toggle's result callback answers through sendSuccess or sendFailure.
 */
package com.galvonex.web.bridge.operation.ui

import android.os.SystemClock

import com.galvonex.logsdk.YZJLog
import com.galvonex.newfloatapp.NewFloatAppManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

internal class MtpSaveOrDeleteAppFloatOperation : BaseOperation() {

    /**
     * These fields live in the companion, so the debounce window is shared by every instance in
     * the process. The lock keeps concurrent handle calls from racing on lastToggleTime.
     */
    private companion object {
        private const val DEBOUNCE_INTERVAL_MS = 500L
        private val lock = Any()
        private var lastToggleTime: Long = 0L
    }

    /**
     * @return true 表示在去抖间隔内（需要跳过），false 表示可以继续执行
     */
    private fun isRapidRepeat(): Boolean {
        val now = SystemClock.elapsedRealtime()
        synchronized(lock) {
            // Example: if the last accepted call was at 1000 ms, a call at 1300 gives 300, which
            // is inside 0..499, so it is skipped. A call at 1600 gives 600, so it proceeds and
            // records 1600. A skipped call leaves lastToggleTime unchanged.
            val sameWindow = now - lastToggleTime in 0..<DEBOUNCE_INTERVAL_MS
            if (sameWindow) return true
            lastToggleTime = now
            return false
        }
    }

    override fun handle() {
        val args = model.args
        val longClickAdd = args?.optBoolean("addedNeedBack") ?: false
        // An empty or missing title becomes null.
        val floatingTitle = args?.optString("floatingTitle").orEmpty().takeIf { it.isNotEmpty() }

        val queryImpl = NewFloatAppManager.webImpl ?: run {
            sendFailure()
            return
        }

        if (isRapidRepeat()) {
            YZJLog.warn("MtpSaveOrDeleteAppFloat", "500ms 内重复触发 saveOrDeleteAppFloat，已跳过")
            webJSCallHandler.sendCallback(
                    model, JSCallbackCode.CANCEL,
                    "操作过于频繁，请稍后再试")
            return
        }

        // handle() runs on the bridge's thread; the float's permission dialog and add animation
        // need the main thread.
        activity.runOnUiThread {
            try {
                queryImpl.toggleAppFloat(floatingTitle, longClickAdd, true) { success, action ->
                    if (success) {
                        val dataJson = JSONObject().put("action", action)
                        sendSuccess(dataJson)
                    } else {
                        sendFailure()
                    }
                }
            } catch (e: Exception) {
                // An exception thrown by toggleAppFloat still answers the page with FAILED and is
                // logged.
                sendFailure()
                YZJLog.errorDefault("MtpSaveOrDeleteAppFloatOperation#toggleAppFloat e:$e")
            }
        }

    }

    private fun sendSuccess(dataJson: JSONObject) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = dataJson)
    }

    private fun sendFailure() {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
    }
}
