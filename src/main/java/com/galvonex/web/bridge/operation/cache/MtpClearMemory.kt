/*
 * Clears all in-memory values that WebMemoryStorage holds for the resolved app key and leaves
 * persisted storage untouched. Missing params become "{}" and a null parse becomes an empty
 * StorageData, so only an unresolved app key can fail. That failure is FAILED with the localized
 * "js_bridge_9" text rather than PARAMS_ERROR.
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
 * 清除内存中当前应用的数据
 */
class MtpClearMemory:BaseOperation() {
    override fun handle() {
        val mtpInfo = findHandlerOfType(IAppInfo::class.java) as IAppInfo
        val data =
           GsonHelper.getGson().fromJson(model.params ?: "{}", StorageData::class.java)
                ?: StorageData()
        val appKey = StorageUtils.resolveAppKey(mtpInfo, data)
        if (TextUtils.isEmpty(appKey)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                FlutterMultiLangModel.getFormattedText("js_bridge_9", null)
            )
            return
        }
        // The !! relies on the isEmpty check above having already returned for a null or empty
        // key.
        WebMemoryStorage.clearApp(appKey!!)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)

    }
}
