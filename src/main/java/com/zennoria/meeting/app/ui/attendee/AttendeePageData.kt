package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * The attendees loaded so far: list holds every page up to the last one loaded.
 */
class AttendeePageData(
    val list: List<MeetingUserStatusModel>,
    val isFirstPage: Boolean,
    val hasMore: Boolean
)
