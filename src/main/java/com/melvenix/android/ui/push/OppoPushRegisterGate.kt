/*
 * Collapses overlapping OPPO push register requests into one SDK call. The first caller starts the
 * call and arms a 10-second timeout, while callers arriving during it are queued on a shared list.
 * One dispatcher receives every SDK callback: register results and errors drain the queue and
 * clear the in-flight flag, whereas status, push-time and unregister replies reach all queued
 * callbacks without removing them. All shared state is read and written under one lock.
 */
package com.melvenix.android.ui.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.galvonex.logsdk.YZJLog

/** 串行化对 OPPO SDK register 的并发请求，并将结果分发给所有等待中的回调。 */
object OppoPushRegisterGate {

    private val lock = Any()
    private val handler = Handler(Looper.getMainLooper())
    private val pendingCallbacks = mutableListOf<ICallBackResultService>()
    /**
     * True from a started SDK call until onRegister, onError or the timeout clears it, and decides
     * whether a caller joins the current call or starts a new one.
     */
    private var registerInFlight = false
    /**
     * Only clears the flag: callbacks queued for the timed-out attempt stay in the list until a
     * result arrives or the next starting caller clears them.
     */
    private val timeoutRunnable = Runnable { resetInFlightOnTimeout() }

    private val dispatcher = object : ICallBackResultService {
        override fun onError(code: Int, message: String?, detail: String?, extra: String?) {
            YZJLog.error(TAG, "dispatcher onError code=$code")
            takeCallbacks().forEach { it.onError(code, message, detail, extra) }
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            YZJLog.infoWithTag(TAG, "dispatcher onGetNotificationStatus code=$code, status=$status")
            // Copies without clearing, so these replies leave the register wait open.
            peekCallbacks().forEach { it.onGetNotificationStatus(code, status) }
        }

        override fun onGetPushStatus(code: Int, status: Int) {
            YZJLog.infoWithTag(TAG, "dispatcher onGetPushStatus code=$code, status=$status")
            peekCallbacks().forEach { it.onGetPushStatus(code, status) }
        }

        override fun onRegister(code: Int, message: String?, detail: String?, extra: String?) {
            YZJLog.infoWithTag(TAG, "dispatcher onRegister code=$code")
            takeCallbacks().forEach { it.onRegister(code, message, detail, extra) }
        }

        override fun onSetPushTime(code: Int, result: String?) {
            YZJLog.infoWithTag(TAG, "dispatcher onSetPushTime code=$code, result=$result")
            peekCallbacks().forEach { it.onSetPushTime(code, result) }
        }

        override fun onUnRegister(code: Int, message: String?, detail: String?) {
            YZJLog.infoWithTag(TAG, "dispatcher onUnRegister code=$code")
            peekCallbacks().forEach { it.onUnRegister(code, message, detail) }
        }
    }

    /**
     * 统一入口：短时间内重复触发 register 时，只真正调用一次 OPPO SDK，其余调用跟随等待同一结果。
     */
    @JvmStatic
    fun register(appContext: Context?, appKey: String?, appSecret: String?, callback: ICallBackResultService) {
        val joined = synchronized(lock) {
            if (registerInFlight) {
                pendingCallbacks.add(callback)
                true
            } else {
                // Leftovers from a timed-out attempt are discarded here, before this caller's
                // callback is queued.
                pendingCallbacks.clear()
                pendingCallbacks.add(callback)
                registerInFlight = true
                false
            }
        }

        if (joined) {
            YZJLog.infoWithTag(TAG, "register joined the in-flight request")
            return
        }

        // The timeout is posted on the main looper, and takeCallbacks removes it when a register
        // result or error arrives.
        handler.postDelayed(timeoutRunnable, REGISTER_TIMEOUT_MS)
        HeytapPushManager.register(appContext, appKey, appSecret, dispatcher)
    }

    /**
     * Returns a snapshot, so callbacks run outside the lock and list changes made during delivery
     * do not affect the loop.
     */
    private fun peekCallbacks(): List<ICallBackResultService> = synchronized(lock) {
        pendingCallbacks.toList()
    }

    /**
     * Ends the current attempt in one locked step: it cancels the timeout, clears the flag, and
     * returns the queue and then empties it, so each queued callback gets at most one register
     * result or error.
     */
    private fun takeCallbacks(): List<ICallBackResultService> = synchronized(lock) {
        handler.removeCallbacks(timeoutRunnable)
        registerInFlight = false
        pendingCallbacks.toList().also { pendingCallbacks.clear() }
    }

    private fun resetInFlightOnTimeout() {
        synchronized(lock) {
            registerInFlight = false
        }
        YZJLog.error(TAG, "register timeout, in-flight flag reset without delivering callback")
    }
    private const val TAG = "OppoPushRegisterGate"
    private const val REGISTER_TIMEOUT_MS = 10_000L
}
