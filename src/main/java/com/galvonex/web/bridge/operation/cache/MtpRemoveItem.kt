/*
 * Deletes one persisted entry for an app key and reports SUCCESS or FAILED according to the
 * store's boolean result. Once the params and app key are validated, it uses the disk cache for
 * the current user's open_eid when Util.useDiskCache() is true, and
 * HybridStorageDataHelper.removeValue otherwise. A cache that did not open or an IOException is
 * forced to false, so it is reported as FAILED.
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
 * 删除当前应用持久化存储中的一条数据
 */
class MtpRemoveItem : BaseOperation() {
    override fun handle() {
        val mtpInfo = findHandlerOfType(IAppInfo::class.java) as IAppInfo
        val data = GsonHelper.getGson().fromJson(model.params, StorageData::class.java)
        if (null== data || TextUtils.isEmpty(data.key)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // The helper is created before the disk-cache check, so it exists even when only the disk
        // branch runs.
        val manager = HybridStorageDataHelper(activity2)
        val appKey = StorageUtils.resolveAppKey(mtpInfo, data)
        if (TextUtils.isEmpty(appKey)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        var success = false
        if (Util.useDiskCache()) {
            try {
                val diskCacheManager = StorageDiskCacheManager.getInstance()
                val diskLruCache =
                    diskCacheManager.openCache(activity2, Me.get().open_eid, appKey)
                // A null cache, meaning openCache produced nothing for this user and app, counts
                // as a failed removal.
                success = if (diskLruCache != null) {
                    diskLruCache.remove(data.key)
                } else {
                    false
                }
            } catch (e: IOException) {
                // The IOException is mapped to a FAILED callback with no message, unlike clear,
                // which passes e.message.
                success = false
            }
        } else {
            success = manager.removeValue(appKey, data.key)
        }
        if (success) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }
}
