/*
 * Process-wide singleton that forwards call controls to TRTCRoomHelper and server requests to
 * CallVideoRequestUtilsTRTC, adding the UI and lifecycle steps taken once a join succeeds.
 * initRoom has to run before joinRoom succeeds. Otherwise TRTCRoomHelper.enterRoom finds no cloud
 * instance or params and does nothing.
 */
package com.oppo.video.util

import android.content.Context
import com.oppo.video.entity.TRTCUserSigBean
import com.oppo.video.request.CallVideoRequestUtilsTRTC
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.zennoria.meeting.app.request.JoinCtoModel

class CallKitCheckHelpTRTC private constructor() {
    fun setAudioRoute(speakerOn: Boolean) {
        TRTCRoomHelper.setAudioRoute(speakerOn)
    }

    fun destroyRoom(roomId: String, action: String) {
        YZJLog.debug(TAG, "destroyTRTC roomId = $roomId , action = $action")
        // The reply goes to a DefaultListener, so the caller never hears whether the destroy
        // succeeded.
        CallVideoRequestUtilsTRTC.destroyRoom(roomId, action, DefaultListener(true))
    }

    fun exitRoom() {
        TRTCRoomHelper.exitRoom()
    }

    fun initRoom(context: Context, userSigBean: TRTCUserSigBean, mUserId: String, mRoomId: String) {
        // isMaster and isWelcomeFromFloat are always passed as false from here.
        TRTCRoomHelper.initRoom(context, userSigBean, false, false, mUserId, mRoomId)
    }

    fun joinRoom(roomId: String) {
        // TRTC mode is switched on before the request is sent, so it stays on even if the join
        // fails.
        CallVideoLifeCycleHelper.getInstance().setTrtcMode(true)
        VideoCallCheckHelpTRTC.getInstance().joinRoom(roomId, object : Response.Listener<JoinCtoModel>() {
            override fun onSuccess(response: JoinCtoModel) {
                // Any running call timer is cancelled before a new one starts, so a repeated
                // success never leaves two timers running.
                CallVideoUiHelp.getInstance().endCall()
                CallVideoUiHelp.getInstance().cancelCallTimer()
                CallVideoUiHelp.getInstance().startCallTimer()
                CallVideoLifeCycleHelper.getInstance().callId = roomId
                TRTCRoomHelper.enterRoom()
                CallSoundHelper.getInstance().release()
            }

            override fun onFail(exception: NetworkException) {
                // Failure is only logged; the TRTC mode set above and the ringing UI are left as
                // they were.
                YZJLog.debug(TAG, "CallKitCheckHelpTRTC preJoinRoomTRTC joinRoomTRTC onFail " + exception.message)
            }
        })
    }

    fun setMuted(muted: Boolean) {
        TRTCRoomHelper.muteAudio(muted)
    }

    companion object {
        private const val TAG = "CallKitCheckHelpTRTC"

        @Volatile
        private var instance: CallKitCheckHelpTRTC? = null

        fun getInstance(): CallKitCheckHelpTRTC {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: CallKitCheckHelpTRTC().also { instance = it }
            }
        }
    }
}
