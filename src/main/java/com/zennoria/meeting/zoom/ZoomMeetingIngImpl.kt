/*
 * Returns the user to an ongoing Zoom meeting. Only when the business meeting service reports Zoom
 * is present, it hides the mini meeting window and reopens the meeting.
 */
package com.zennoria.meeting.zoom

import android.content.Context

import com.alnedex.im.router.zoom.BizMeetingRouterManager
import com.galvonex.meeting.common.ing.AbsMeetingIngImpl

class ZoomMeetingIngImpl : AbsMeetingIngImpl("") {
    override fun backToMeeting(activity: Context) {
        with(BizMeetingRouterManager) {
            if (getBizMeetingService().isHasZoom()) {
                getZoomSdkRouterService().hideMiniMeetingWindow()
                getZoomSdkRouterService().returnToMeeting(activity)
            }
        }
    }

}
