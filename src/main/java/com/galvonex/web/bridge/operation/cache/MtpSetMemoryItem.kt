/*
 * Handles a bridge call that stores a key/value pair only in the process-wide WebMemoryStorage.
 * handle() parses the params and resolves the bucket through StorageUtils.resolveAppKey, the same
 * way MtpSetItem does. It then leaves all length, size and count checks to WebMemoryStorage.put
 * and maps each PutResult to a callback carrying its own localized message from
 * FlutterMultiLangModel.
 */
package com.galvonex.web.bridge.operation.cache

import android.text.TextUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 功能：存储内存缓存
 *
 * 数据仅存于 WebMemoryStorage，不落盘
 */
class MtpSetMemoryItem : BaseOperation() {

    override fun handle() {
        val appInfo = findHandlerOfType(IAppInfo::class.java)
        val storageData = GsonHelper.getGson().fromJson<StorageData>(
            model.params,
            StorageData::class.java
        )

        // Only a null value is rejected, so an empty string can be stored here, unlike MtpSetItem,
        // which needs a non-empty value.
        if (storageData == null
            || TextUtils.isEmpty(storageData.key)
            || storageData.value == null
        ) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        val finalAppId = StorageUtils.resolveAppKey(appInfo, storageData)
        if (finalAppId.isNullOrEmpty()) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.FAILED,
                FlutterMultiLangModel.getFormattedText("js_bridge_9", null)
            )
            return
        }

        // The when covers every PutResult constant, so each outcome sends exactly one callback,
        // and any rejected put leaves the earlier value for that key in place.
        when (WebMemoryStorage.put(finalAppId, storageData.key, storageData.value)) {
            // On success the key and value are echoed back to JS as the callback data.
            WebMemoryStorage.PutResult.OK -> {
                val data = JSONObject()
                data.put("key", storageData.key)
                data.put("value", storageData.value)
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.SUCCESS,
                    null, null, data, false
                )
            }
            WebMemoryStorage.PutResult.KEY_TOO_LONG ->
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("js_bridge_memory_key_limit", null)
                )
            WebMemoryStorage.PutResult.VALUE_TOO_LARGE ->
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("js_bridge_memory_value_limit", null)
                )
            WebMemoryStorage.PutResult.APP_QUOTA_EXCEEDED ->
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("js_bridge_memory_app_quota", null)
                )
            WebMemoryStorage.PutResult.TOTAL_QUOTA_EXCEEDED ->
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("js_bridge_memory_total_quota", null)
                )
            WebMemoryStorage.PutResult.TOO_MANY_KEYS ->
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("js_bridge_memory_key_count", null)
                )
        }
    }
}
