/*
 * Sets up and tears down one-to-one TRTC voice calls around a few server requests.
 * preEstablishBase fetches the user signature on the IO dispatcher, then passes sdkAppId and
 * userSig to preEstablishTRTC, which checks the network on the main thread, asks the server to
 * pre-establish a room, stores the person and meeting model in CallVideoLifeCycleHelper and opens
 * TRTCAudioCallingMainActivity. The callback variants wrap the suspend requests for non-coroutine
 * callers. onAnsweredOnOtherTerminal ends the local call once per room, using the shared
 * lastRoomId field.
 */
package com.oppo.video.util

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.oppo.video.R
import com.oppo.video.entity.TRTCUserSigBean
import com.oppo.video.request.CallVideoRequestUtilsTRTC
import com.oppo.video.request.TRTCGetUserSigRequest
import com.oppo.video.request.TRTCGetUserVersionRequest
import com.oppo.video.request.VideoCallResponse
import com.oppo.video.trtc.TRTCAudioCallingMainActivity
import com.oppo.video.window.MeetingFloatBall
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.zennoria.meeting.app.request.MeetingCtoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object TRTCSingleChatHelper {
    private const val TAG: String = "TRTCSingleChatHelper"

    /**
     * Both callback methods run on the IO dispatcher thread the request was launched on, not on
     * the main thread.
     */
    interface TRTCCallback<T> {
        fun onSuccess(value: T)
        fun onError(e: Exception)
    }

    /**
     * Holds the last room handled by onAnsweredOnOtherTerminal. Empty room ids return before this
     * is written, so the initial empty value never matches a handled room.
     */
    @Volatile
    private var lastRoomId: String = ""

    /**
     * Failed responses do not throw; the bean comes back with its fields unset. Malformed JSON in
     * a successful response throws JSONException.
     */
    suspend fun getUserSigTRTC(): TRTCUserSigBean {
        val userSigRequest = TRTCGetUserSigRequest().apply {
            this.userId = Me.get().userId.orEmpty()
        }
        val response = NetManagerKt.request(userSigRequest)
        val jsonResult = response.result
        YZJLog.debug(TAG, "getUserSigTRTC() ${Me.get().userId}")

        val isSuccess = response.isSuccess

        val trtcUserSigBean = TRTCUserSigBean()

        if (isSuccess) {
            val jsonObject = JSONObject(jsonResult)
            // optString gives an empty string for a missing key, so a partial response still
            // yields a bean.
            trtcUserSigBean.sdkAppId = jsonObject.optString("sdkAppId")
            trtcUserSigBean.userSig = jsonObject.optString("userSig")
            trtcUserSigBean.expireTime = jsonObject.optString("expireTime")
        }
        return trtcUserSigBean
    }

    /**
     * 获取用户签名（回调版本）
     * @param callback 回调接口，成功时返回TRTCUserSigBean，失败时返回Exception
     */
    fun getUserSigTRTCJava(callback: TRTCCallback<TRTCUserSigBean>) {
        // Each call creates its own scope, and nothing shown cancels it, so the request runs to
        // completion even if the caller is gone.
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            try {
                val trtcUserSigBean = getUserSigTRTC()
                callback.onSuccess(trtcUserSigBean)
            } catch (e: Exception) {
                YZJLog.debug(TAG, "getUserSigTRTCJava() error ${e.message}")
                callback.onError(e)
            }
        }
    }

    /**
     * Only the first entry of the result array decides. For example, [{"useTrtcVoiceCall":true}]
     * gives true, while an empty array, a failed response or a missing key gives false.
     */
    suspend fun getUserVersion(inviteeIds: ArrayList<String>?): Boolean {
        val getUserVersionRequest = TRTCGetUserVersionRequest().apply {
            this.userIdList = inviteeIds
        }
        val response = NetManagerKt.request(getUserVersionRequest)
        val jsonResult = response.result
        val isSuccess = response.isSuccess
        YZJLog.debug(TAG, "getUserVersion inviteeIds = ${GsonUtils.toJson(response)}")
        if (isSuccess) {
            val jsonArray = JSONArray(jsonResult)
            if (jsonArray.length() > 0) {
                val jsonObject = jsonArray.getJSONObject(0)
                val useTrtcVoiceCall = jsonObject.optBoolean("useTrtcVoiceCall")
                return useTrtcVoiceCall
            }
        }
        return false
    }

    /**
     * 获取用户版本（回调版本）
     * @param inviteeIds 用户ID列表
     * @param callback 回调接口，成功时返回useTrtcVoiceCall，失败时返回Exception
     */
    fun requestUserVersion(inviteeIds: ArrayList<String>, callback: TRTCCallback<Boolean>) {
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            try {
                val useTrtcVoiceCall = getUserVersion(inviteeIds)
                callback.onSuccess(useTrtcVoiceCall)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }

    /**
     * 用户在其他端接听后，结束本端的通话（同一房间只处理一次）
     *
     * @param roomId 房间 ID
     */
    fun onAnsweredOnOtherTerminal(roomId: String) {
        // Empty ids are ignored, so lastRoomId is never set to an empty string.
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        // Repeated notices for the same room are dropped. Only the most recent room is remembered,
        // so the sequence A, B, A handles A twice.
        if(roomId==lastRoomId){
            YZJLog.debug(TAG,"onAnsweredOnOtherTerminal already handled roomId=${roomId}")
            return
        }
        lastRoomId = roomId
        YZJLog.debug(TAG,"onAnsweredOnOtherTerminal roomId=${roomId}")
        // Cleanup runs in this order: set the room, remove the notification, stop the ringing,
        // show the toast and hide the float ball, then disconnect.
        val init: CallVideoLifeCycleHelper = CallVideoLifeCycleHelper.getInstance()
        init.setRoomId(roomId)
        CallNotificationUtil.removeCallNotification(roomId)
        CallSoundHelper.getInstance().release()
        ToastUtils.showShortToastById(
            YzjFoundationEnv.getApplication(),
            R.string.meeting_phone_answered_on_other_terminal
        )
        MeetingFloatBall.getInstance().dismiss()
        // A registered listener is left to handle the disconnect. Otherwise the UI helper is
        // released and the call state is reset here.
        if (init.hasEventListener()) {
            init.notifyDisconnect()
        } else {
            CallVideoUiHelp.getInstance().release()
            init.resetCall()
        }
    }

    fun preEstablishBase(detail: PersonDetail?, groupId: String?, activity: Activity) {
        CoroutineScope(OCDDispatchers.ioDispatcher).launch {
            // Only a thrown exception aborts the call. A failed response still continues, with
            // sdkAppId and userSig turned into empty strings by orEmpty.
            val trtcUserSigBean = try {
                getUserSigTRTC()
            } catch (e: Exception) {
                YZJLog.debug(TAG, "preEstablishBase() error ${e.message}")
                // The dismissal hops to the main thread because the loading dialog is UI.
                launch(Dispatchers.Main) { LoadingDialog.getInstance().dismissLoading() }
                return@launch
            }
            val sdkAppId = trtcUserSigBean.sdkAppId.orEmpty()
            val userSig = trtcUserSigBean.userSig.orEmpty()
            preEstablishTRTC(
                groupId,
                detail,
                activity,
                sdkAppId,
                userSig
            )
        }
    }

    fun preEstablishTRTC(
        groupId: String?,
        detail: PersonDetail?,
        activity: Activity,
        sdkAppId: String,
        userSig: String
    ) {
        YZJLog.debug(TAG, "TRTCSingleChatHelper preEstablishTRTC groupId = $groupId")
        // A null person returns before any request is made.
        detail ?: return
        val inviteeIds = ArrayList<String>()
        inviteeIds.add(detail.wbUserId)
        // The network check takes the activity, so it runs on the main dispatcher.
        CoroutineScope(Dispatchers.Main).launch {
            NetWorkCheckHelp.getInstance()
                .checkWifiForActivity(activity, false, object : NetWorkCheckHelp.OnCheckListener {
                    override fun onResume() {
                        // The invitee list holds only the peer's wbUserId. The flag after groupId
                        // is true when the peer's eid differs from the current user's open_eid.
                        CallVideoRequestUtilsTRTC.preEstablishRoom(
                            4,
                            inviteeIds,
                            false,
                            groupId,
                            !TextUtils.equals(Me.get().open_eid, detail.eid),
                            sdkAppId,
                            userSig,
                            object : VideoCallResponse() {
                                override fun onSuccess(meetingCtoModel: MeetingCtoModel) {
                                    super.onSuccess(meetingCtoModel)
                                    YZJLog.debug(
                                        TAG,
                                        "TRTCSingleChatHelper preEstablishTRTC meetingCtoModel = $meetingCtoModel"
                                    )
                                    // The lifecycle state is reset before the new person and
                                    // meeting model are stored, so the new call starts from a
                                    // clean state.
                                    CallVideoLifeCycleHelper.getInstance().resetState()
                                    CallVideoLifeCycleHelper.getInstance().setPerson(detail)
                                    CallVideoLifeCycleHelper.getInstance()
                                        .setMeetingModel(meetingCtoModel)
                                    LoadingDialog.getInstance().dismissLoading()
                                    val intent = Intent(
                                        activity,
                                        TRTCAudioCallingMainActivity::class.java
                                    )
                                    // SINGLE_TOP reuses the calling screen if it is already on top
                                    // of the task instead of stacking a second copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    intent.putExtra("org.oppo.ortc.CALL", meetingCtoModel)
                                    activity.startActivity(intent)
                                }

                                // This also dismisses the loading dialog on paths where onSuccess
                                // was not reached. On success the dismissal simply happens twice.
                                override fun onFinish() {
                                    super.onFinish()
                                    YZJLog.debug(
                                        TAG,
                                        "TRTCSingleChatHelper preEstablishTRTC onFinish"
                                    )
                                    LoadingDialog.getInstance().dismissLoading()
                                }
                            })
                    }

                    override fun onStop() {}
                }, false)
        }
    }
}
