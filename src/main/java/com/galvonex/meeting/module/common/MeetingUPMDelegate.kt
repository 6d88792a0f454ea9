/*
 * Answers the three IUPMDelegate permission checks by passing each one to a UPMPermUtil query. The
 * call check maps to the video permission.
 */
package com.galvonex.meeting.module.common

import com.alnedex.im.router.zoom.module.common.init.IUPMDelegate
import com.galvonex.upm.UPMPermUtil

class MeetingUPMDelegate : IUPMDelegate {

    override fun hasBreenoPermission(): Boolean {
        return UPMPermUtil.hasXiaobuMeeting()
    }

    override fun hasCallPermission(): Boolean {
        return UPMPermUtil.hasVideo()
    }

    override fun hasMeetingPermission(): Boolean {
        return UPMPermUtil.hasMeeting()
    }
}
