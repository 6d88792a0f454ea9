package com.galvonex.web.manager

import android.app.Activity
import com.melvenix.android.nfc.NfcNdefTextCapture
import java.lang.ref.WeakReference

/**
 * 页面的 NFC 监听会话（mtp.startNfcListen）：一次只保留一个页面的读卡；页面暂停时停读、恢复时重开，
 * 页面销毁时释放。
 */
object NfcListenSessionManager {

    private var activityRef: WeakReference<Activity>? = null
    private var capture: NfcNdefTextCapture? = null

    /**
     * Replaces any earlier session with this one and starts reading.
     *
     * @return false when reading could not start (the capture has told its listener why)
     */
    fun startListening(activity: Activity, capture: NfcNdefTextCapture): Boolean {
        activityRef?.get()?.let { this.capture?.stop(it) }
        activityRef = WeakReference(activity)
        this.capture = capture
        return capture.start(activity)
    }

    /** Stops reading while the page's activity is in the background; the session stays. */
    fun pauseListening(activity: Activity) {
        sessionCapture(activity)?.stop(activity)
    }

    /** Reads again for a session that the page's activity holds. */
    fun resumeListening(activity: Activity) {
        sessionCapture(activity)?.start(activity)
    }

    /** Ends the session of the page's activity. */
    fun releaseListening(activity: Activity?) {
        if (activity == null) return
        sessionCapture(activity)?.stop(activity) ?: return
        activityRef = null
        capture = null
    }

    private fun sessionCapture(activity: Activity): NfcNdefTextCapture? {
        return if (activityRef?.get() === activity) capture else null
    }
}
