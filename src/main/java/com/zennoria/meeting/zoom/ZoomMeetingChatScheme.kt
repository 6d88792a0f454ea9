/*
 * Handles meeting requests that start from a chat group for the type zoomMeeting. isSupported
 * matches that type exactly, case-sensitively. parse builds a fresh CreateZoomMeetingImpl on every
 * call and passes the possibly null group and all scheduling values straight to createFromGroup.
 */
package com.zennoria.meeting.zoom

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.dornemex.eas.eclite.model.Group
import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingChatScheme

class ZoomMeetingChatScheme : IMeetingChatScheme {
    override fun isSupported(type: String?): Boolean {
        return TextUtils.equals("zoomMeeting", type)
    }

    override fun parse(activity: FragmentActivity, group: Group?, userId: String, name: String,
                       startTime: String, startTimeZone: String, startTimestamp: Long, muteRing: Boolean) {
        CreateZoomMeetingImpl()
                .createFromGroup(activity, group, userId, name, startTime, startTimeZone, startTimestamp, muteRing)
    }

}
