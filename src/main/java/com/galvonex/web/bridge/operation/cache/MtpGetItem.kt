/*
 * Reads one persisted value for an app key and returns it to the page as {"value": ...}. handle
 * validates the params and app key on the calling thread, then runs getItem through RxTask's
 * slow-db task. getItem reads from the disk cache or HybridStorageDataHelper and emits one string,
 * and getItemUseMainThread turns that string into the callback. The two steps share the value and
 * readFailed fields, so readFailed has to be set before the emit for the FAILED branch to see it.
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
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import io.reactivex.ObservableEmitter
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * 读取当前应用持久化存储中的一条数据，在子线程读取后回调
 */
class MtpGetItem : BaseOperation() {
    /**
     * Holds the read result. getItem writes it and replaces null with "" before emitting.
     */
    private var value: String? = null

    /**
     * Set by getItem on the worker thread when the read throws.
     */
    private var readFailed = false

    private fun getItem(appKey: String?, data: StorageData, emitter: ObservableEmitter<String>) {
        try {
            if (Util.useDiskCache()) {
                val diskLruCache =
                    StorageDiskCacheManager.getInstance()
                        .openCache(activity2, Me.get().open_eid, appKey)
                if (null != diskLruCache) {
                    // data.key names the entry, and index 0 of the snapshot is read as the stored
                    // string.
                    val snapshot = diskLruCache.get(data.key)
                    if (null != snapshot) {
                        value = snapshot.getString(0)
                    }
                }
            } else {
                val manager = HybridStorageDataHelper(activity2)
                value = manager.getValue(appKey, data.key)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // An empty string is still emitted after a failure, so the step that sends the
            // callback learns of the error only through this flag.
            readFailed = true
        }
        // A cache that did not open, a missing entry and a failed read all end up as "" here, so a
        // key that was never set reaches the next step as an empty value.
        if (value == null) {
            value = ""
        }
        emitter.onNext(value?:"")
        emitter.onComplete()
    }

    /**
     * Receives the emitted string and checks readFailed first, so an IOException yields FAILED
     * instead of an empty success.
     */
    private fun getItemUseMainThread(data: StorageData, value: String?) {
        if (readFailed) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }
        val valueObj = JSONObject()
        try {
            valueObj.put("value", value)
        } catch (e: JSONException) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }
        YZJLog.debug("MtpGetItem", data.key + "**" + valueObj)
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            valueObj
        )
    }

    override fun handle() {
        val mtpInfo = findHandlerOfType(IAppInfo::class.java) as IAppInfo
        val data = GsonHelper.getGson().fromJson(model.params, StorageData::class.java)
        // A non-empty key is required here, unlike clear, which works on the whole app.
        if (null == data || TextUtils.isEmpty(data.key)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        val appKey = StorageUtils.resolveAppKey(mtpInfo, data)
        if (TextUtils.isEmpty(appKey)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // The callback is sent asynchronously, and handle returns before the read finishes.
        RxTask.ofSlowDb<String>()
            .fromObservable { emitter -> getItem(appKey, data, emitter) }
            .setOnNext { result ->getItemUseMainThread(data, result) }
            .subscribe()
    }
}
