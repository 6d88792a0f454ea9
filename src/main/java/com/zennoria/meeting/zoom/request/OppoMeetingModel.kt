package com.zennoria.meeting.zoom.request

import com.galvonex.request.IProguardKeeper

/**
 * Request model holding one nullable, mutable host employee number.
 */
data class OppoMeetingModel(
    var hostEmployeeNo: String?

) : IProguardKeeper
