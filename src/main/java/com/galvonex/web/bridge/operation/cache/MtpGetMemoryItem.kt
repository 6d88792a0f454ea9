/*
 * Reads one value from WebMemoryStorage for the resolved app key and returns it synchronously as
 * {"value": ...} in the SUCCESS callback. Unparsable params or an empty key give PARAMS_ERROR. An
 * unresolved app key gives FAILED with the localized "js_bridge_9" text.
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
 * 获取内存中的一条数据，在当前线程同步获取
 */
class MtpGetMemoryItem : BaseOperation() {
    override fun handle() {
        val mtpInfo = findHandlerOfType(IAppInfo::class.java) as IAppInfo
        val data =
            GsonHelper.getGson().fromJson(model.params, StorageData::class.java)
        if (null == data || TextUtils.isEmpty(data.key)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        val appKey = StorageUtils.resolveAppKey(mtpInfo, data)

        if(TextUtils.isEmpty(appKey)){
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                FlutterMultiLangModel.getFormattedText("js_bridge_9", null)
            )
            return
        }
       // The value is not normalized here. If getValue returns null, org.json's put removes the
       // name, so the page gets an empty object rather than {"value": ""}.
       val value = WebMemoryStorage.getValue(appKey!!, data.key)
        val valueObj = JSONObject()
        valueObj.put("value", value)
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            valueObj
        )


    }
}
