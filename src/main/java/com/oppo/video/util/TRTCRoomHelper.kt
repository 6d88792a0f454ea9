/*
 * Holds one TRTCCloud audio-call session in process-wide state and drives its lifecycle. initRoom
 * obtains the shared cloud instance and builds the room params, enterRoom starts capture and
 * enters the audio-call scene, and exitRoom stops audio, leaves, and destroys the shared instance.
 * Every call on trtcCloud is null-safe, so calls made before initRoom or after exitRoom do
 * nothing. isMuted and isSpeakerOn record the last requested state and are reset on exit. A
 * private listener reacts to remote users entering or leaving by driving the call timer, capture
 * and audio route.
 */
package com.oppo.video.util

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import com.oppo.video.entity.TRTCUserSigBean
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.galvonex.logsdk.YZJLog

object TRTCRoomHelper {
    /**
     * Null until initRoom runs and again after exitRoom.
     */
    private var trtcCloud: TRTCCloud? = null
    private var trtcParams: TRTCCloudDef.TRTCParams? = null
    /**
     * Set in initRoom; while it is null, both device checks return false.
     */
    private var appContext: Context? = null
    var isMuted = false
        private set
    var isSpeakerOn = false
        private set
    private fun hasBluetoothDevice(): Boolean {
        val manager = appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return false
        val infoList = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // The BLE headset type is tested only on API 31 (Android 12) and up, where that constant
        // exists.
        return infoList.any { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && it.type == AudioDeviceInfo.TYPE_BLE_HEADSET) }
    }

    private fun hasWiredHeadset(): Boolean {
        val manager = appContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return false
        val infoList = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // USB headsets, devices and accessories count as wired here, so they take the wired route
        // too.
        return infoList.any { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_USB_HEADSET || it.type == AudioDeviceInfo.TYPE_USB_DEVICE || it.type == AudioDeviceInfo.TYPE_USB_ACCESSORY }
    }

    fun setAudioRoute(speakerOn: Boolean) {
        YZJLog.debug("TRTCRoomHelper", "audioRoute() $speakerOn")
        // isSpeakerOn is recorded even when trtcCloud is null, which lets initRoom reapply it
        // later.
        isSpeakerOn = speakerOn
        if (speakerOn) {
            trtcCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
        } else {
            // With the speaker off, output prefers bluetooth, then wired or USB, then the
            // earpiece. For example, a phone with both a bluetooth and a wired headset connected
            // routes to bluetooth.
            if (hasBluetoothDevice()) {
                // route 3: bluetooth headset
                trtcCloud?.setAudioRoute(3)
            } else if (hasWiredHeadset()) {
                // route 2: wired headset
                trtcCloud?.setAudioRoute(2)
            } else {
                trtcCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
            }
        }
    }

    @JvmOverloads
    fun enterRoom(startCapture: Boolean = true) {
        YZJLog.debug("TRTCRoomHelper", "enterRoom() startCapture = $startCapture , mTRTCCloud = $trtcCloud , trtcParams = ${trtcParams}")
        if (startCapture) startLocalCapture()

        // Without initRoom, trtcParams is null and no room is entered, and the capture call above
        // is also a no-op.
        trtcParams?.let { trtcCloud?.enterRoom(it, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL) }
    }

    fun exitRoom() {
        YZJLog.debug("TRTCRoomHelper", "exitRoom()")
        CallVideoUiHelp.getInstance().cancelCallTimer()
        isSpeakerOn = false
        isMuted = false
        // Audio is stopped before leaving, and the listener is detached before the shared instance
        // is destroyed below.
        trtcCloud?.apply {
            stopLocalAudio()
            exitRoom()
            setListener(null)
        }
        trtcCloud = null
        // After this, the next initRoom must obtain a new instance through sharedInstance.
        TRTCCloud.destroySharedInstance()
    }

    /**
     * @param mute 是否静音
     */
    fun muteAudio(mute: Boolean) {
        // The flag is stored even without a cloud instance, but initRoom does not reapply it the
        // way it reapplies the speaker state.
        isMuted = mute
        trtcCloud?.muteLocalAudio(mute)
        YZJLog.debug("TRTCRoomHelper", "muteAudio() $mute")
    }

    /**
     * @param isMaster             是否为sdk发起者
     * @param isWelcomeFromFloat   是否接受来自悬浮窗
     */
    fun initRoom(context: Context, userSigBean: TRTCUserSigBean, isMaster: Boolean, isWelcomeFromFloat: Boolean,
                  mUserId: String, mRoomId: String) {
        YZJLog.debug("TRTCRoomHelper", "initRoom() isMaster = $isMaster , isWelcomeFromFloat = $isWelcomeFromFloat")
        appContext = context.applicationContext
        trtcCloud = TRTCCloud.sharedInstance(context)?.apply {
            setListener(TRTCCloudImplListener())
        }

        trtcParams = TRTCCloudDef.TRTCParams().apply {
            userId = mUserId
            strRoomId = mRoomId
            // sdkAppId arrives as a string and is parsed here. A null gives 0, while a non-numeric
            // value makes toInt throw NumberFormatException.
            sdkAppId = userSigBean.sdkAppId?.toInt() ?: 0
            userSig = userSigBean.userSig
        }
        // This runs after appContext is set, so the device checks can see the connected outputs.
        setAudioRoute(isSpeakerOn)
        // Volume reports are requested every 2000 ms, but onUserVoiceVolume ignores them.
        trtcCloud?.enableAudioVolumeEvaluation(2000, true)

        // Capture starts here only when the lifecycle helper reports the call is already joined.
        // Otherwise it waits for enterRoom or for a remote user to enter.
        if (CallVideoLifeCycleHelper.getInstance().isJoined) {
            startLocalCapture()
        }
    }

    /**
     * 开始采集语音数据
     */
    fun startLocalCapture() {
        YZJLog.debug("TRTCRoomHelper", "startLocalCapture()")
        trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
    }

    private class TRTCCloudImplListener :
        TRTCCloudListener() {

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            YZJLog.error("TRTCRoomHelper", "TRTCRoomHelper onError errCode = $errCode , errMsg = $errMsg , $extraInfo")
        }

        override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>) {

        }

        override fun onRemoteUserEnterRoom(userId: String) {
            YZJLog.debug("TRTCRoomHelper", "onRemoteUserEnterRoom userId $userId")
            // Once the other side arrives, the ringing UI ends, capture starts and the timer
            // begins. setAudioRoute(false) also clears isSpeakerOn, overriding any earlier speaker
            // choice.
            CallVideoUiHelp.getInstance().endCall()
            startLocalCapture()
            setAudioRoute(false)
            CallVideoUiHelp.getInstance().startCallTimer()
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            YZJLog.debug("TRTCRoomHelper", "onRemoteUserLeaveRoom userId s = $userId , i = $reason")
            // Only the timer is cancelled; the local session stays in the room until exitRoom is
            // called.
            CallVideoUiHelp.getInstance().cancelCallTimer()
        }

        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>, totalVolume: Int) {

        }
    }
}
