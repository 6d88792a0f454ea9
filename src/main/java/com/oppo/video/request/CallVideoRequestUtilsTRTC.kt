/*
 * Builds and sends each TRTC call-room request to the meeting server. Every method fills a
 * MeetingCtoInfo body, resolves a relative endpoint path through UrlUtils.getDefaultServerUrl, and
 * hands the caller's listener to ObjectJsonRequest along with the model class the reply should be
 * parsed into. Nothing is returned or awaited here, so results reach the caller only through that
 * listener. The pre-establish and pre-join calls carry the SDK app id and user signature, while
 * the other calls address a room by id.
 */
package com.oppo.video.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.meeting.common.request.ObjectJsonRequest
import com.galvonex.networksdk.network.Response
import com.zennoria.meeting.app.request.JoinCtoModel
import com.zennoria.meeting.app.request.MeetingCtoInfo
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingDestroyCtoModel
import com.zennoria.meeting.app.request.MeetingStateBean
import kotlin.jvm.JvmStatic

object CallVideoRequestUtilsTRTC {

    /**
     * 发送心跳消息
     */
    @JvmStatic
    fun sendHeartbeat(
        roomId: String,
        uid: String,
        micStatus: Int,
        cameraStatus: Int,
        listener: Response.Listener<MeetingStateBean>
    ) {
        val info = MeetingCtoInfo(roomId)
        // The timestamp is taken when the body is built, so each heartbeat reports its own send
        // time alongside the current mic and camera state.
        info.updateTime = System.currentTimeMillis()
        info.mikeStatus = micStatus
        info.cameraStatus = cameraStatus
        info.uid = uid
        val request = ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_HEARTBEAT_TRTC),
            listener, MeetingStateBean::class.java, info
        )
        request.send()
    }

    fun destroyRoom(roomId: String, action: String,listener: Response.Listener<MeetingDestroyCtoModel>) {
        val info = MeetingCtoInfo(roomId)
        // action is copied onto the body as given, with no check on its value.
        info.action = action
        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_DESTROY_TRTC),
            listener, MeetingDestroyCtoModel::class.java, info
        ).send()
    }

    /**
     * establishRoom and joinRoom send the same body of room id and muteRing flag. They differ only
     * in the endpoint path.
     */
    fun establishRoom(roomId: String, muteRing: Boolean,listener: Response.Listener<JoinCtoModel>) {
        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_ESTABLISH_TRTC),
            listener, JoinCtoModel::class.java, MeetingCtoInfo(roomId, muteRing)
        ).send()
    }

    fun joinRoom(roomId: String, muteRing: Boolean,listener: Response.Listener<JoinCtoModel>) {
        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_JOIN_TRTC),
            listener, JoinCtoModel::class.java, MeetingCtoInfo(roomId, muteRing)
        ).send()
    }

    /**
     * Unlike the other calls, this body has no room id; it carries the invitees, meeting type,
     * group and circle flags instead. groupId may be null and is sent as is. The listener here is
     * a VideoCallResponse, and the reply is parsed as MeetingCtoModel.
     */
    fun preEstablishRoom(meetingType: Int, inviteeIds: List<String>, isMuteRing: Boolean, groupId: String?, differentCircle: Boolean, sdkAppId: String, userSig: String, listener: VideoCallResponse) {
        val info = MeetingCtoInfo()
        info.inviteeIds = inviteeIds
        info.muteRing = isMuteRing
        info.meetingType = meetingType
        // The same fixed support value is sent by preJoinRoom.
        info.support = "2"

        info.groupId = groupId
        info.differentCircle = differentCircle

        info.sdkAppId = sdkAppId
        info.userSig = userSig

        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_PRE_ESTABLISH_TRTC),
            listener, MeetingCtoModel::class.java, info
        ).send()
    }

    /**
     * This shares the pre-establish reply type MeetingCtoModel but targets an existing room by id
     * instead of listing invitees.
     */
    fun preJoinRoom(roomId: String, sdkAppId: String, userSig: String, listener: Response.Listener<MeetingCtoModel>) {
        val bean = MeetingCtoInfo(roomId)
        bean.support = "2"
        bean.sdkAppId = sdkAppId
        bean.userSig = userSig

        ObjectJsonRequest.newRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_PRE_JOIN_TRTC),
            listener, MeetingCtoModel::class.java, bean
        ).send()
    }

    fun rejectRoom(roomId: String, listener: Response.Listener<String>) {
        // newEmptyRequest is used here in place of newRequest, and the listener is typed to String
        // rather than a parsed model class.
        ObjectJsonRequest.newEmptyRequest(
            UrlUtils.getDefaultServerUrl(VIDEO_REJECT_TRTC),
            listener, MeetingCtoInfo(roomId)
        ).send()
    }

    /**
     * Each path is relative and is resolved through getDefaultServerUrl every time a request is
     * built.
     */
    private const val VIDEO_DESTROY_TRTC = "/oppomeeting/newroom/trtc/destroyTRTC"  //解散房间

    private const val VIDEO_ESTABLISH_TRTC = "/oppomeeting/newroom/trtc/establishTRTC"  //建立房间

    private const val VIDEO_HEARTBEAT_TRTC = "/oppomeeting/newroom/trtc/heartbeatTRTC"  //心跳

    private const val VIDEO_JOIN_TRTC = "/oppomeeting/newroom/trtc/joinTRTC"  //加入房间

    private const val VIDEO_PRE_ESTABLISH_TRTC = "/oppomeeting/newroom/trtc/preEstablishTRTC"  //预创建

    private const val VIDEO_PRE_JOIN_TRTC = "/oppomeeting/newroom/trtc/preJoinTRTC"  //预加入

    private const val VIDEO_REJECT_TRTC = "/oppomeeting/newroom/trtc/rejectTRTC"  //拒绝
}
