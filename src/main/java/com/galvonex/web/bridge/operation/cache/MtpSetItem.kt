/*
 * Handles a bridge call that saves one key/value pair for a web app. handle() parses the JSON
 * params into StorageData, rejects a missing key or value, checks the key length and picks the
 * storage bucket through StorageUtils.resolveAppKey. When Util.useDiskCache() is on, saveToDisk
 * writes into a disk LRU cache opened per user and per bucket on a slow-DB task and sends the
 * reply itself. Otherwise the value size is checked and saveToHelper writes through
 * HybridStorageDataHelper on a compute task, emitting a Boolean that onSaveResult turns into the
 * reply.
 */
package com.galvonex.web.bridge.operation.cache

import android.text.TextUtils
import com.melvenix.android.dao.HybridStorageDataHelper
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.StorageDiskCacheManager
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.Util
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.ocrm.im.R
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import io.flutter.plugin.common.MethodChannel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap

/**
 * 功能：保存缓存数据
 */
class MtpSetItem : BaseOperation() {

    /**
     * Checks run in order and each failed one sends its own callback and returns, so every later
     * step can assume a non-empty key and value and a resolved bucket.
     */
    override fun handle() {
        val appInfo = findHandlerOfType(IAppInfo::class.java)
        val storageData = GsonHelper.getGson().fromJson<StorageData>(
            model.params,
            StorageData::class.java
        )

        // TextUtils.isEmpty treats "" like null, so an empty value is rejected here, while
        // MtpSetMemoryItem rejects only a null value.
        if (storageData == null
            || TextUtils.isEmpty(storageData.key)
            || TextUtils.isEmpty(storageData.value)
        ) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        // 校验 key 长度
        if (storageData.key != null && storageData.key.length > 1024.0) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.js_bridge_17)
            )
            return
        }

        // Shared requests all use one common bucket; otherwise the bucket is the caller's app id,
        // and a missing app handler gives null, which ends in the js_bridge_9 failure below.
        val finalAppId = StorageUtils.resolveAppKey(appInfo, storageData)
        if (finalAppId.isNullOrEmpty()) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.js_bridge_9)
            )
            return
        }

        // 使用磁盘缓存存储
        if (Util.useDiskCache()) {
            // The disk write runs off the calling thread and handle() returns at once, so the JS
            // callback arrives later from saveToDisk; the value size check below is reached only
            // on the database path.
            RxTask.ofSlowDb<Any>()
                .fromAction { saveToDisk(this, finalAppId, storageData) }
                .subscribe()
            return
        }

        // 校验 value 长度，不大于 1.5M
        if (storageData.value != null && storageData.value.length > 1572864.0) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.js_bridge_18)
            )
            return
        }

        // 使用 DB 存储
        val helper = HybridStorageDataHelper(activity)
        // saveToHelper emits putValue's Boolean, and setOnNext hands it to onSaveResult, which
        // maps it to SUCCESS or FAILED.
        RxTask.ofCompute<Boolean>()
            .fromObservable(ObservableOnSubscribe<Boolean> { e ->
                saveToHelper(helper, finalAppId, storageData, this, e)
            })
            .setOnNext { success -> onSaveResult(storageData, this, success) }
            .subscribe()
    }

    companion object {
        /**
         * Opens the cache for the current user's open_eid and the resolved bucket and writes the
         * value into slot 0 of the entry for storageData.key. A null cache skips the write but
         * still reports SUCCESS; a null editor reports FAILED and stops; an IOException anywhere
         * reports FAILED.
         */
        private fun saveToDisk(operation: MtpSetItem, finalAppId: String, storageData: StorageData) {
            try {
                val lruCache = StorageDiskCacheManager.getInstance()
                    .openCache(operation.activity, Me.get().open_eid, finalAppId)
                if (lruCache != null) {
                    val editor = lruCache.edit(storageData.key)
                    if (editor != null) {
                        try {
                            editor.set(0, storageData.value)
                            editor.commit()
                        } catch (e: IOException) {
                            // The partial edit is abandoned before rethrowing, so the outer catch
                            // can send FAILED.
                            editor.abortUnlessCommitted()
                            throw e
                        }
                    } else {
                        operation.webJSCallHandler.sendCallback(
                            operation.model, JSCallbackCode.FAILED
                        )
                        return
                    }
                }
                // On success the key and value are echoed back to JS as the callback data.
                val data = JSONObject()
                data.put("key", storageData.key)
                data.put("value", storageData.value)
                YZJLog.error("MtpSetItem", "MtpSetItem: $data")
                operation.webJSCallHandler.sendCallback(
                    operation.model, JSCallbackCode.SUCCESS,
                    null, null, data, false
                )
            } catch (e: IOException) {
                operation.webJSCallHandler.sendCallback(
                    operation.model, JSCallbackCode.FAILED
                )
            }
        }

        /**
         * Enforces the per-bucket total from the stored size plus the new value's character count,
         * notifies Flutter for the two subscriber keys, then emits putValue's result and
         * completes.
         */
        private fun saveToHelper(
            helper: HybridStorageDataHelper,
            finalAppId: String,
            storageData: StorageData,
            operation: MtpSetItem,
            e: ObservableEmitter<Boolean>
        ) {
            val size = helper.getStorageSize(finalAppId)
            // 校验总大小，应用数据之和不大于 100M
            if (size + storageData.value.length > 104857600.0) {
                // Example: 104857000 already stored plus a 700-character value gives 104857700,
                // over the limit, so this failure is sent, nothing is emitted and onSaveResult is
                // not called.
                operation.webJSCallHandler.sendCallback(
                    operation.model, JSCallbackCode.FAILED,
                    AndroidUtils.getStringRes(R.string.js_bridge_19)
                )
                return
            }
            val key = storageData.key
            // The Flutter notification comes before putValue, so it is sent even when the save
            // itself then returns false.
            operation.notifySubscribersSelectedFlutter(key)
            e.onNext(helper.putValue(finalAppId, storageData.key, storageData.value))
            e.onComplete()
        }

        /**
         * Receives putValue's result on the task's onNext; true echoes key and value back with
         * SUCCESS, false sends FAILED with no data.
         */
        private fun onSaveResult(storageData: StorageData, operation: MtpSetItem, success: Boolean) {
            if (success) {
                val data = JSONObject()
                data.put("key", storageData.key)
                data.put("value", storageData.value)
                YZJLog.error("MtpSetItem", "MtpSetItem: $data")
                operation.webJSCallHandler.sendCallback(
                    operation.model, JSCallbackCode.SUCCESS,
                    null, null, data, false
                )
            } else {
                operation.webJSCallHandler.sendCallback(
                    operation.model, JSCallbackCode.FAILED
                )
            }
        }
    }

    /**
     * Only the keys "subscribersSelected" and "isSubscribeOwn", and only in a fold activity,
     * trigger a setItem call on the Flutter data channel. The parameter map is sent empty and all
     * channel replies are ignored, so Flutter learns only that one of these keys was written.
     */
    private fun notifySubscribersSelectedFlutter(key: String) {
        if (key != "subscribersSelected" && key != "isSubscribeOwn") {
            return
        }
        if (!FoldUtils.isFoldActivity(activity)) {
            return
        }
        val param = HashMap<String, Any?>()
        ChannelManager.getInstance().callDataMethod("setItem", param, object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        })
    }
}
