/*
 * Handles a bridge call that wipes all persisted storage for one app key. It parses the call's
 * params into StorageData and resolves the app key through StorageUtils with the IAppInfo handler.
 * It then clears either the disk cache, scoped by the current user's open_eid, or the
 * HybridStorageDataHelper store, depending on Util.useDiskCache(). Each call ends with one
 * callback: PARAMS_ERROR, FAILED or SUCCESS.
 */
package com.galvonex.web.bridge.operation.cache

import android.text.TextUtils
import com.melvenix.android.dao.HybridStorageDataHelper
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageDiskCacheManager
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.Util
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.IOException

/**
 * 清除当前应用的持久化存储数据
 */
class MtpClear : BaseOperation() {
    override fun handle() {
        val mtpInfo = findHandlerOfType(IAppInfo::class.java) as IAppInfo
        val data =
            GsonHelper.getGson().fromJson(model.params, StorageData::class.java)
        // A null parse result, such as from empty params, is replaced by an empty StorageData, so
        // resolveAppKey is never given null.
        val appKey = StorageUtils.resolveAppKey(mtpInfo, data ?: StorageData())
        if (TextUtils.isEmpty(appKey)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        if (Util.useDiskCache()) {
            try {
                StorageDiskCacheManager.getInstance()
                    .removeCache(activity2, Me.get().open_eid, appKey)
            } catch (e: IOException) {
                // An IOException from the disk cache ends the call with FAILED and the exception
                // message, and no SUCCESS follows.
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message)
                return
            }
        } else {
            val helper = HybridStorageDataHelper(activity2)
            // Nothing returned by removeApp is checked, so this branch always goes on to report
            // SUCCESS.
            helper.removeApp(appKey)
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
