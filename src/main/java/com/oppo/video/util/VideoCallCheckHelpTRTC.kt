/*
 * Decides whether an incoming TRTC room should reach the user, and sends the room requests
 * (destroy, establish, join, reject). checkAndPushRoomInfoTRTC checks that the user is free and
 * did not create the room, then loads the creator's details and fetches a user sig on an IO
 * coroutine. After that, preJoinRoomTRTC checks the network, asks to pre-join, and then either
 * opens the calling screen or posts a notification. The calls share state through the
 * CallVideoLifeCycleHelper singleton: leaveRoom records a room id that later results are checked
 * against, and the call id marks the call already being handled.
 */
package com.oppo.video.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.melvenix.android.util.LoadingDialog
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.oppo.video.request.CallVideoRequestUtilsTRTC
import com.oppo.video.trtc.TRTCAudioCallingMainActivity
import com.alnedex.im.router.app.AppRouterManager
import com.alnedex.im.router.inter.IRouterCallBack
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.meeting.common.util.MeetingUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.zennoria.meeting.app.request.JoinCtoModel
import com.zennoria.meeting.app.request.MeetingCtoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Log tag for every log call in this file.
 */
private const val TAG = "VideoCallCheckHelpTRTC"

class VideoCallCheckHelpTRTC private constructor() {

    companion object {
        /**
         * Volatile makes a write to help by one thread visible to other threads that read it
         * outside the lock.
         */
        @Volatile
        private var help: VideoCallCheckHelpTRTC? = null

        @JvmStatic
        fun getInstance(): VideoCallCheckHelpTRTC =
            help ?: synchronized(this) {
                // A second null check inside the lock ensures that threads which both passed the
                // first check create only one instance.
                help ?: VideoCallCheckHelpTRTC().also { help = it }
            }
    }

    /**
     * 除去自己之外检测当前通话
     */
    fun checkAndPushRoomInfoTRTC(
            activity: Activity?, creatorUid: String,
            roomId: String,
            isCallKit: Boolean
    ) {
        // Returns without doing anything while the user is not free for a call.
        if (!CallVideoLifeCycleHelper.getInstance().isFreeForCall()) {
            return
        }
        // Rooms created by the current user are not pushed back to them.
        if (Me.get().isCurrentMe(creatorUid)) {
            return
        }
        // The callback always returns null. Only a PersonDetail result goes on; any other result
        // is dropped without a log.
        AppRouterManager.Db.getAppDbService().loadData(creatorUid, IRouterCallBack { t1, _ ->
            if (t1 is PersonDetail) {
                // Checked again because the user may have become busy while the person details
                // were loading.
                if (!CallVideoLifeCycleHelper.getInstance().isFreeForCall())
                    return@IRouterCallBack null
                // Moves the user sig fetch onto the IO dispatcher instead of the callback's
                // thread.
                val coroutineScope = CoroutineScope(OCDDispatchers.ioDispatcher)
                coroutineScope.launch {
                    // 获取用户 sig
                    val response = TRTCSingleChatHelper.getUserSigTRTC()
                    // Null values become empty strings, so preJoinRoomTRTC always receives
                    // non-null arguments.
                    val sdkAppId = response.sdkAppId ?: ""
                    val userSig = response.userSig ?: ""
                    preJoinRoomTRTC(activity, roomId, t1, sdkAppId, userSig, isCallKit)
                }
            }
            null
        })


    }

    fun destroyTRTC(
        roomId: String,
        action: String
    ) {
        YZJLog.error(TAG, "destroyTRTC roomId = $roomId , action = $action")
        // The outcome is handled only by the default listener, so a failed destroy is not reported
        // here.
        CallVideoRequestUtilsTRTC.destroyRoom(roomId, action, DefaultListener(true))
    }

    fun establishTRTC(
        roomId: String
    ) {
        YZJLog.error(TAG, "VideoCallCheckHelpTRTC#establishTRTC roomId = $roomId")
        // The heartbeat starts before the request and keeps running even if the establish call
        // fails.
        CallVideoLifeCycleHelper.getInstance().startHeartbeat(true)
        CallVideoRequestUtilsTRTC.establishRoom(
            roomId, true,
            object : Response.Listener<JoinCtoModel>() {
                override fun onSuccess(response: JoinCtoModel) {
                    // The call id is set only on success. preJoinRoomTRTC compares it to skip
                    // rooms that are already being handled.
                    CallVideoLifeCycleHelper.getInstance().setCallId(roomId)
                    YZJLog.error(TAG, "VideoCallCheckHelpTRTC#establishTRTC onSuccess")
                }

                override fun onFail(exception: NetworkException) {
                    YZJLog.error(TAG, "VideoCallCheckHelpTRTC#establishTRTC onFail")
                }
            }
        )
    }

    fun joinRoom(
            roomId: String,
            listener: Response.Listener<JoinCtoModel>
    ) {
        YZJLog.error(TAG, "VideoCallCheckHelpTRTC#joinRoom:$roomId")
        CallVideoRequestUtilsTRTC.joinRoom(roomId, true, listener)
        // Sends the join, starts the heartbeat, and clears any call notification that
        // preJoinRoomTRTC posted for this room.
        CallVideoLifeCycleHelper.getInstance().startHeartbeat(true)
        CallNotificationUtil.removeCallNotification(roomId)
    }

    fun preJoinRoomTRTC(
        activity: Activity?,
        roomId: String,
        personDetail: PersonDetail,
        sdkAppId: String,
        userSig: String,
        callKit: Boolean
    ) {
        NetWorkCheckHelp.getInstance()
            .checkWifiForActivity(activity, false, object : NetWorkCheckHelp.OnCheckListener {
                override fun onStop() {
                }

                override fun onResume() {
                    CallVideoRequestUtilsTRTC.preJoinRoom(
                        roomId, sdkAppId, userSig,
                        object : Response.Listener<MeetingCtoModel>() {
                            override fun onSuccess(value: MeetingCtoModel?
                            ) {
                                // A null pre-join result is ignored without a log.
                                if (value != null) {
                                    val helper = CallVideoLifeCycleHelper.getInstance()
                                    YZJLog.error(TAG, "preJoinRoom#roomId:${helper.getRoomId()}")
                                    // Skips the room that leaveRoom rejected. For example, after
                                    // leaveRoom("r1"), a result with roomId "r1" returns before
                                    // any UI is shown.
                                    if (TextUtils.equals(helper.getRoomId(), value.roomId)) {
                                        YZJLog.error(TAG, "preJoinRoom#RejectId:${helper.getRoomId()}")
                                        return
                                    }
                                    // 如果已经在处理同一个通话了，跳过
                                    if (TextUtils.equals(helper.getCallId(), roomId)) {
                                        YZJLog.error(TAG, "skip duplicate startActivity, already in room $roomId")
                                        return
                                    }
                                    // Earlier state is reset, then this call's id, person and
                                    // meeting model are stored in the shared helper.
                                    helper.resetState()
                                    helper.setCallId(roomId)
                                    helper.setPerson(personDetail)
                                    helper.setMeetingModel(value)
                                    LoadingDialog.getInstance().dismissLoading()
                                    val intent = Intent(
                                        YzjFoundationEnv.getApplication(),
                                        TRTCAudioCallingMainActivity::class.java
                                    )
                                    // NEW_TASK is required because the activity is started from
                                    // the application context. SINGLE_TOP reuses the screen if it
                                    // is already on top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                    intent.putExtra("org.oppo.ortc.CALL", value)
                                    // In the foreground the calling screen opens at once. In the
                                    // background a notification carries the same intent, with the
                                    // extra USERS flag added.
                                    if (MeetingUtils.isAppForeground()) {
                                        YzjFoundationEnv.getApplication()
                                            .startActivity(intent)
                                    } else {
                                        if (callKit) {
                                            // The call id is already set at this point, so a later
                                            // result for the same room is also skipped.
                                            return
                                        }
                                        intent.putExtra("org.oppo.ortc.USERS", true)
                                        CallNotificationUtil.showCallNotification(
                                            roomId,
                                            value.meetingName,
                                            personDetail.name,
                                            intent
                                        )
                                    }
                                }
                            }

                            override fun onFail(exception: NetworkException) {
                                YZJLog.error(TAG, "VideoCallCheckHelpTRTC#preJoin onFail")
                            }
                        })
                }
            }, true)
    }

    fun leaveRoom(roomId: String) {
        // Sends the reject and records the room id, which RoomStatusListener and preJoinRoomTRTC
        // use to ignore later results for this room.
        CallVideoRequestUtilsTRTC.rejectRoom(roomId, DefaultListener(true))
        CallVideoLifeCycleHelper.getInstance().setRoomId(roomId)
    }


}
