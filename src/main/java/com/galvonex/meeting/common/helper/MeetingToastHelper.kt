/*
 * Shows a short toast that uses a custom layout, sits at the bottom of the screen and is raised by
 * a margin taken from a dimension resource. The Toast, its inflated view and the text view are
 * each built lazily on the first showToast call. Later calls reuse them, changing the same text
 * and showing the same Toast again. Any exception while showing is logged, not thrown.
 */
package com.galvonex.meeting.common.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.flyco.roundview.RoundTextView
import com.galvonex.logsdk.YZJLog
import com.galvonex.meeting.common.R

class MeetingToastHelper constructor(private val activity: Activity, private val bottomMarginResId: Int) {

    private val logTag = MeetingToastHelper::class.java.simpleName

    /**
     * The Toast is built from the application context with empty text, and its view is then
     * replaced. The y offset truncates the dimension, so 48.7px becomes 48.
     */
    private val toastLazy = lazy { Toast.makeText(activity.applicationContext, "", Toast.LENGTH_SHORT).apply {
            view = toastView
            setGravity(Gravity.BOTTOM, 0, activity.resources.getDimension(bottomMarginResId).toInt())
        }
    }

    private val toastViewLazy = lazy { (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.meeting_toast, null) }
    private val msgViewLazy = lazy { toastView.findViewById<View>(R.id.meeting_toast_tv) as RoundTextView }

    private val toast get() = toastLazy.value
    private val toastView get() = toastViewLazy.value
    private val msgView get() = msgViewLazy.value

    @SuppressLint("ShowToast")
    fun showToast(msg: String) {
        try {
            // Reading msgView forces toastView to be inflated first, so this line makes the layout
            // on the first call.
            msgView.text = msg
            toast.duration = Toast.LENGTH_SHORT
            toast.show()
            YZJLog.error(logTag, "showToast : $msg")
        }catch (e: Exception){
            YZJLog.error(logTag, "showToast : ${e.message}")
        }
    }
}
