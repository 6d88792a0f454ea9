/*
 * Plays a local audio clip for the web page and can report twice: playStatus 0 when play starts
 * and playStatus 1 from onCompletion when playback ends. The operation registers as a play-service
 * client in init, so every early exit from handle unregisters it, and so do a failed play and
 * onCompletion. Before play is called, a lifecycle fragment tagged PlayVoiceOperationTAG is found,
 * or created and added for a FragmentActivity, holding the service, this callback and the audio
 * path.
 */
package com.galvonex.web.bridge.operation.record

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.IPlayVoiceService
import com.melvenix.android.bizservice.service.PlayVoiceService
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 *
 *    data:
 *    @param	localId	本地audio的localId
 *@param     用于调用play service播放音频，并返回成功失败
 */
class MtpPlayVoiceOperation : BaseOperation(), IPlayVoiceService.ICallback {
    private val playVoiceService: PlayVoiceService
    public override fun onCompletion() {
        val ret = JSONObject()
        try {
            // The value 1 marks finished playback, unlike the 0 that handle sends when playback
            // starts, and both are sent with SUCCESS.
            ret.put("playStatus", 1)
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, ret)
        // After this, later completions from the service no longer reach this operation.
        playVoiceService.removeClient(this)
    }

    override fun handle() {
        val data = model.args
        if (data == null) {
            playVoiceService.removeClient(this)
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val localId = data.optString("localId", null)
        if (TextUtils.isEmpty(localId)) {
            playVoiceService.removeClient(this)
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // 检查 audio 是否存在
        val file = File(localId)
        if (!file.exists()) {
            // 文件 不存在
            playVoiceService.removeClient(this)
            webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE)
            return
        }
        // The fragment is set up before play is called, and its return value is not used here.
        startPlayFragment(activity, playVoiceService, this, localId)
        if (playVoiceService.play(localId)) {
            val ret = JSONObject()
            try {
                ret.put("playStatus", 0)
            } catch (e: JSONException) {
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, ret)
        } else {
            // When play returns false the client is removed and FAILED is sent with no playStatus.
            playVoiceService.removeClient(this)
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    /**
     * This handler is bound to the main looper and is used to add the fragment when
     * obtainSupportFragment runs off the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private fun startPlayFragment(
        activity: Context?,
        playVoiceService: PlayVoiceService?,
        playVoiceCallback: IPlayVoiceService.ICallback?,
        audioID: String
    ): Any? {
        // Contexts that are not an Activity, including null, get no fragment, and null is
        // returned.
        if (activity is Activity) {
            return if (activity is FragmentActivity) {
                obtainSupportFragment(
                    activity,
                    playVoiceService,
                    playVoiceCallback,
                    audioID
                )
            } else {
                findLifeFragment(activity, playVoiceService, playVoiceCallback, audioID)
            }
        }
        return null
    }

    private fun findLifeFragment(
        activity: Activity,
        playVoiceService: PlayVoiceService?,
        playVoiceCallback: IPlayVoiceService.ICallback?,
        audioID: String
    ): Any {
        // For a plain Activity only the platform FragmentManager is searched and no fragment is
        // created. Unit is returned when no fragment has the tag.
        val fm = activity.fragmentManager
        val current = fm.findFragmentByTag("PlayVoiceOperationTAG") as PlayVoiceOperation.LifeFragment?
        return current ?: Unit
    }

    private fun obtainSupportFragment(
        activity: FragmentActivity,
        playVoiceService: PlayVoiceService?,
        playVoiceCallback: IPlayVoiceService.ICallback?,
        audioID: String
    ): Any? {
        val fm = activity.supportFragmentManager
        var current = fm.findFragmentByTag("PlayVoiceOperationTAG") as PlayVoiceOperation.SupportLifeFragment?
        if (null == current) {
            current = PlayVoiceOperation.SupportLifeFragment(playVoiceService, playVoiceCallback, audioID)
            // On the main thread the add is committed at once. From another thread it is posted to
            // mainHandler, so the new fragment is returned before it is attached.
            if (Looper.getMainLooper().thread == Thread.currentThread()) {
                fm.beginTransaction().add(current, "PlayVoiceOperationTAG").commitAllowingStateLoss()
            } else {
                val finalCurrent = current
                mainHandler.post { addFragmentSafely(fm, finalCurrent) }
            }
        }
        return current
    }

    private fun addFragmentSafely(
        fm: FragmentManager,
        supportPlayVoice: PlayVoiceOperation.SupportLifeFragment
    ) {
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, but then the change is not kept in that saved state.
        fm.beginTransaction().add(supportPlayVoice, "PlayVoiceOperationTAG").commitAllowingStateLoss()
    }

    companion object {}

    /**
     * Registering as a client at construction lets onCompletion reach this instance. The client is
     * removed in onCompletion, or in handle when playback does not start.
     */
    init {
        playVoiceService = BizServiceFactory.getPlayVoiceService()
        playVoiceService.addClient(this)
    }
}
