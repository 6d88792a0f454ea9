/*
 * Handles the bridge request to stop playback of a voice file. It validates the localId argument,
 * checks that the file exists, asks the play service to stop it and replies with playStatus 1.
 * Missing args or an empty localId give PARAMS_ERROR, and a missing file gives NO_RESOURCE.
 */
package com.galvonex.web.bridge.operation.record

import android.text.TextUtils
import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.PlayVoiceService
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * @description :停止播放
 */
class MtpStopVoiceOperation : BaseOperation() {

    private val playVoiceService: PlayVoiceService = BizServiceFactory.getPlayVoiceService()

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        // The null default makes an absent key come back as null, which TextUtils.isEmpty treats
        // as empty.
        val localId = args.optString("localId", null)
        if (TextUtils.isEmpty(localId)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        // localId is used directly as a file system path.
        val file = File(localId)
        if (!file.exists()) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.NO_RESOURCE
            )
            return
        }

        // Stop is called with the same path that was just checked, and SUCCESS follows without any
        // result from the service.
        playVoiceService.stop(localId)
        val data = JSONObject()
        try {
            data.put("playStatus", 1)
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            dataMap = data
        )
    }
}
