package com.zennoria.meeting.zoom

import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alnedex.im.router.zoom.module.common.init.biz.IMeetingNormalScheme

/**
 * Handles general meeting URIs of type zoomMeeting: exact type match, then parse passes the URI to
 * ZoomMeetingHelper.joinFromUri, which reads its query parameters.
 */
class ZoomMeetingNormalScheme : IMeetingNormalScheme {

    companion object {}

    override fun isSupported(type: String?): Boolean {
        return TextUtils.equals(type, "zoomMeeting")
    }

    override fun parse(activity: FragmentActivity, uri: Uri) {
        ZoomMeetingHelper.joinFromUri(activity, uri)

    }
}
