package com.galvonex.meeting.common.call

import android.app.Activity
import java.io.Serializable

/**
 * An incoming meeting call, shown by the calling screen and the call notification. It travels in
 * the screen's intent, so it is Serializable. The colour, background and text values are
 * resource ids.
 */
interface IMeetingCalling : Serializable {

    /** The meeting key of the push that rang; the call screen closes when this meeting closes. */
    val roomId: String?

    val avatar: String?

    val name: String?

    val department: String?

    val title: String?

    val nameColor: Int

    val titleColor: Int

    val foreBackground: Int

    val controlTextColor: Int

    val rejectTextResId: Int

    /** True when an unanswered call turns into a timeout notification instead of ending. */
    fun autoClose(): Boolean

    fun accept(activity: Activity)

    fun reject(activity: Activity)
}
