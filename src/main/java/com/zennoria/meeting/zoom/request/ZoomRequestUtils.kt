/*
 * Each public call puts its argument into a request body and passes it, with the caller's
 * listener, to send. send builds an ObjectJsonRequest for the default server URL of the given path
 * and sends it. Every reply, for lookups and for creation alike, is parsed as a ZoomInfoModel and
 * handed to the listener.
 */
package com.zennoria.meeting.zoom.request

import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.networksdk.network.Response
import com.melvenix.android.util.UrlUtils

/**
 * Creates Zoom meetings on the server, and looks them up by the company meeting's id, by the Zoom
 * meeting number, or by the id a meeting link carries.
 */
object ZoomRequestUtils {

    private const val PATH_BY_MEETING_ID = "/oppomeeting/zoom/infoByMeetingId"
    private const val PATH_BY_ZOOM_ID = "/oppomeeting/zoom/infoByZoomMeetingId"
    private const val PATH_QUERY = "/oppomeeting/zoom/info"
    private const val PATH_CREATE = "/oppomeeting/zoom/create"

    /**
     * Each lookup sets only its own field, and the other two stay null, so one body class serves
     * all three lookups.
     */
    private class IdBody(val meetingId: String? = null, val zoomMeetingId: String? = null, val id: String? = null)

    @JvmStatic
    fun getZoomInfoByMeetingId(meetingId: String, listener: Response.Listener<ZoomInfoModel>) {
        send(PATH_BY_MEETING_ID, IdBody(meetingId = meetingId), listener)
    }

    @JvmStatic
    fun getZoomInfoByZoomMeetingId(zoomMeetingId: String, listener: Response.Listener<ZoomInfoModel>) {
        send(PATH_BY_ZOOM_ID, IdBody(zoomMeetingId = zoomMeetingId), listener)
    }

    @JvmStatic
    fun queryZoomInfo(id: String, listener: Response.Listener<ZoomInfoModel>) {
        send(PATH_QUERY, IdBody(id = id), listener)
    }

    @JvmStatic
    fun createZoomMeeting(bean: ZoomCreateBean, listener: Response.Listener<ZoomInfoModel>) {
        // The bean goes out as the body itself, not wrapped in IdBody.
        send(PATH_CREATE, bean, listener)
    }

    private fun send(path: String, body: Any, listener: Response.Listener<ZoomInfoModel>) {
        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(path), listener, ZoomInfoModel::class.java, body
        ).send()
    }
}
