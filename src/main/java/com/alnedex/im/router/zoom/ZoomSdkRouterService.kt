package com.alnedex.im.router.zoom

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The Zoom SDK module (registered with ARouter under
 * BizMeetingRouterManager.MEETING_ZOOM_SDK_SERVICE).
 */
interface ZoomSdkRouterService : IProvider {

    /**
     * Hides the floating window of a running meeting.
     */
    fun hideMiniMeetingWindow()

    /**
     * Brings the running meeting's screen back to the front.
     */
    fun returnToMeeting(context: Context)
}
