/*
 * Main-thread Handler that runs a countdown in seconds by re-posting itself. Each countdown
 * message reports its arg1 through onTick, then posts the next lower value one second later. When
 * the value drops below zero, onFinish is called instead. The listener may be null; the context is
 * held weakly and released by clearContext.
 */
package com.galvonex.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.compose.runtime.internal.StabilityInferred
import java.lang.ref.WeakReference

@StabilityInferred(parameters = 0)
class CountdownTimeHandlerUtils(context: Context, private val listener: ICountdownTimeListener?) :
    Handler(Looper.getMainLooper()) {

    private var contextRef: WeakReference<Context>? = WeakReference(context)

    interface ICountdownTimeListener {
        fun onTick(time: String?)

        fun onFinish()
    }

    fun clearContext(){
        contextRef?.clear()
        contextRef = null
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Example: arg1 = 2 reports "2", "1", "0" a second apart, and onFinish fires in the same
        // pass that reported "0".
        if (msg.what == MSG_WHAT_COUNT_DOWN) {
            var tick = msg.arg1
            if (listener != null) {
                listener.onTick(tick.toString())
            }
            tick--
            if (tick >= 0) {
                val message = Message.obtain()
                message.what = MSG_WHAT_COUNT_DOWN
                message.arg1 = tick
                sendMessageDelayed(message, 1000)
            } else {
                listener?.onFinish()
            }
        }
    }

    companion object {
        private const val MSG_WHAT_COUNT_DOWN = 0x99999
    }
}
