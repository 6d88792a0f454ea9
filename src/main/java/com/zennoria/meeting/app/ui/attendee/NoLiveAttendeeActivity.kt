package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent

/**
 * The attendees of a meeting that is not live: those in it, then those invited and not in it.
 */
class NoLiveAttendeeActivity : LiveAttendeeActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NoLiveAttendeeActivity::class.java))
        }
    }

    override fun showOffline(): Boolean = true
}
