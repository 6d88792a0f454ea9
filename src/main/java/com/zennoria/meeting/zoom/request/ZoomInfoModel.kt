package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

/**
 * A Zoom meeting as the server knows it: number and password, host, the links to join it and to
 * start it as host, the host key, the invitation text, and the company meeting it belongs to.
 */
data class ZoomInfoModel(
    var meetingNo: String? = null,
    var password: String? = null,
    var hostName: String? = null,
    var joinUrl: String? = null,
    var startUrl: String? = null,
    var hostKey: String? = null,
    var copyContent: String? = null,
    var oppoMeeting: OppoMeetingModel? = null,
) : IProguardKeeper
