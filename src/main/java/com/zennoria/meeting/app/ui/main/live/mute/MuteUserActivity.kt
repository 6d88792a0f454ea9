package com.zennoria.meeting.app.ui.main.live.mute

import android.app.Activity
import android.content.Intent
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity

/**
 * 禁言设置: the attendees in the live meeting, with the order to mute them all.
 */
class MuteUserActivity : LiveAttendeeActivity() {

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MuteUserActivity::class.java))
        }
    }

    override fun getTitleResId(): Int = R.string.meeting_setting_ban
}
