/*
 * Writes tagged debug logs for visibility changes and other events in the home footer. A change to
 * GONE also logs a stack trace taken from an unthrown Throwable, which shows the code path that
 * hid the view.
 */
package com.melvenix.android.ui.homemain.debug

import android.util.Log
import android.view.View

import com.galvonex.logsdk.YZJLog

object HomeFooterDebugLog {
    private const val TAG = "im-tab"
    private const val PREFIX = "[home_footer]"

    @JvmStatic
    fun visibilityName(visibility: Int): String = when (visibility) {
        View.VISIBLE -> "VISIBLE"
        View.INVISIBLE -> "INVISIBLE"
        View.GONE -> "GONE"
        else -> "vis=$visibility"
    }

    @JvmStatic
    fun logVisibilityChange(
        site: String,
        target: String,
        oldVisibility: Int,
        newVisibility: Int,
        detail: String,
    ) {
        // Calls that do not change the visibility log nothing, not even the stack trace.
        if (oldVisibility == newVisibility) return
        val suffix = if (detail.isEmpty()) "" else " $detail"
        YZJLog.debug(
            TAG,
            "$PREFIX $site $target ${visibilityName(oldVisibility)}->${visibilityName(newVisibility)}$suffix",
        )
        if (newVisibility == View.GONE) {
            YZJLog.debug(TAG, Log.getStackTraceString(Throwable("$PREFIX $site hide $target")))
        }
    }

    /**
     * Logs at warn level, unlike the visibility logs, which use debug.
     */
    @JvmStatic
    fun logFooterEvent(site: String, message: String) {
        YZJLog.warn(TAG, "$PREFIX $site $message")
    }
}
