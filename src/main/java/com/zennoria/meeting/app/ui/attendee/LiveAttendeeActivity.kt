package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity

/**
 * The attendees of a live meeting: those watching it. Its fragments share this screen's
 * AttendeeViewModel.
 */
open class LiveAttendeeActivity : ChildMeetingActivity<AttendeeViewModel>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveAttendeeActivity::class.java))
        }
    }

    /**
     * Whether the attendees invited and not in the meeting are listed below those in it.
     */
    protected open fun showOffline(): Boolean = false

    override fun getTitleResId(): Int = R.string.meeting_function_attendee

    override fun getVsLayoutResId(): Int = R.layout.meeting_act_vs_attendee

    override fun viewModelClass(): Class<AttendeeViewModel> = AttendeeViewModel::class.java

    override fun onViewCreated() {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.meeting_act_vs_attendee_online, SingleOnlineAttendeeFragment.create())
        if (showOffline()) {
            transaction.replace(R.id.meeting_act_vs_attendee_offline, SingleOfflineAttendeeFragment.newInstance())
        } else {
            findViewById<View>(R.id.meeting_act_vs_attendee_offline).visibility = View.GONE
        }
        transaction.commit()
    }
}
