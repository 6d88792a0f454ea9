/*
 * Immutable snapshot of one Zoom meeting for the info screen; every field defaults to null, so
 * parseScheme can build one from id and password alone.
 */
package com.zennoria.meeting.zoom.info

data class ZoomInfoBean(
    val meetingNo: String? = null,
    val password: String? = null,
    val hostName: String? = null,
    val joinUrl: String? = null,
    val hostKey: String? = null,
    val copyContent: String?= null
) {
    override fun toString(): String {
        return "ZoomInfoBean(num=$meetingNo, pwd=$password, host=$hostName, link=$joinUrl, hostKey=$hostKey, copyContent=$copyContent)"
    }
}
