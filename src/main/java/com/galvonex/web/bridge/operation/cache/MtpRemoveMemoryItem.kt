/*
 * Removes a single key from WebMemoryStorage for the resolved app key. Once validation passes it
 * always reports SUCCESS, because removeKey's outcome is not checked. Bad params give
 * PARAMS_ERROR. An unresolved app key gives FAILED with the localized "js_bridge_9" text, as in
 * the other memory operations.
 */
package com.galvonex.web.bridge.operation.cache

import android.text.TextUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 删除内存中的一条数据
 */
class MtpRemoveMemoryItem : BaseOperation() {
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
        // The !! relies on the isEmpty check above having returned for a null app key.
        WebMemoryStorage.removeKey(appKey!!, data.key)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)

    }
}
