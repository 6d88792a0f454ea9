/*
 * Pauses a local audio clip for the web page. handle requires a non-empty localId and treats it as
 * a file path, answering NO_RESOURCE when no file exists there. Otherwise it calls pause on the
 * play service and answers SUCCESS. The service is fetched once per operation, in init.
 */
package com.galvonex.web.bridge.operation.record

import android.text.TextUtils

import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.PlayVoiceService
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import java.io.File

import org.json.JSONObject

/**
 *
 *
 *    data:
 *    @param	localId	本地audio的localId
 *@param     用于调用play service暂停音频
 */
class MtpPauseVoiceOperation : BaseOperation() {
    private val playVoiceService: PlayVoiceService
    override fun handle() {
        val data = model.args
        if (data == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val localId = data.optString("localId", null)
        if (TextUtils.isEmpty(localId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // 检查 audio 是否存在
        val file = File(localId)
        if (!file.exists()) {
            // 文件 不存在
            webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE)
            return
        }
        // SUCCESS is sent as soon as pause returns, since no result from the service is checked.
        playVoiceService.pause(localId)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

    init {
        playVoiceService = BizServiceFactory.getPlayVoiceService()
    }
}
