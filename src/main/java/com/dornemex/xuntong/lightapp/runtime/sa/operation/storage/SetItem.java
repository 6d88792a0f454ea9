/*
 * Handles a storage set request for a light app: execute validates the key, value and app info,
 * picks the storage bucket, then writes either to a per-user, per-app DiskLruCache or to
 * HybridStorageDataHelper. Both writes run on an IO task from RxTask. saveItem sends its own
 * success or fail reply, while insertItem emits a Boolean that handleResult turns into the reply.
 * Every reply goes through the inherited success and fail methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import android.text.TextUtils;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.galvonex.concurrent.RxTask;
import com.jakewharton.disklrucache.DiskLruCache;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

/**
 * Saves one key/value item for a light app, in a DiskLruCache or through HybridStorageDataHelper,
 * as Util.useDiskCache() selects.
 */
public class SetItem extends BaseViewOperation<StorageData,IAppInfo> {

    /**
     * Runs on the IO thread. The cache is opened with one value per entry, so index 0 is the only
     * slot. An IOException from open, set or commit becomes a fail reply rather than escaping.
     */
    private void saveItem(String appId,StorageData data) throws Exception {
        try {
            DiskLruCache cache = StorageDiskCacheManager.getInstance().openCache(context, Me.get().open_eid, appId);
            if(null!=cache) {
                // DiskLruCache returns a null editor while another edit of the same key is open,
                // and that case is reported as a failure.
                DiskLruCache.Editor editor = cache.edit(data.key);
                if(editor!=null) {
                    try {
                        editor.set(0, data.value);
                        editor.commit();
                    } catch (IOException e) {
                        // Discards the partial write so the entry stays editable, then rethrows so
                        // the outer catch sends the fail reply.
                        editor.abortUnlessCommitted();
                        throw e;
                    }
                } else {
                    fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
                    return;
                }
            }
            // Reached after a commit, and also when openCache yields no cache.
            success(null);
        } catch (IOException e) {
            fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
        }
    }

    /**
     * The projected total is the size reported for appId plus the new value's length in chars, and
     * it must not exceed 100 × 1024 × 1024 = 104,857,600. On the over-limit path the emitter gets
     * neither onNext nor onComplete, so handleResult never runs and fail is the only reply.
     */
    private void insertItem(HybridStorageDataHelper hybridStorage, String appId, StorageData data, ObservableEmitter<Boolean> emitter) throws Exception{

        //存储超过100M，提示不能存
        long size = hybridStorage.getStorageSize(appId);
        size += data.value.length();
        if(size > 1024*1024*100) {//超过100M了
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_19));
            return;
        }

        // putValue's result reaches handleResult through the emitter's onNext.
        boolean success = hybridStorage.putValue(appId,data.key,data.value);
        emitter.onNext(success);
        emitter.onComplete();
    }

    /**
     * A false result fails with an empty message, while the other failures here carry a string
     * resource.
     */
    private void handleResult(Boolean success) throws Exception{
        if(success) {
            success(null);
        }else{
            fail("");
        }
    }

    @Override
    protected void execute(StorageData data, IAppInfo appInfo) {
        // Null data, an empty key or an empty value all fail with the same message, so an empty
        // string can never be stored.
        if(data==null||TextUtils.isEmpty(data.key)||TextUtils.isEmpty(data.value)) {
            fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        // A key longer than 1024 chars is rejected; exactly 1024 passes.
        if(data.key!=null&&data.key.length()>1024){//超过1k
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_17));
            return;
        }

        if(appInfo == null){
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_9));
            return;
        }


        // Any item with shared set goes under the fixed id LocalStorage, so every such app writes
        // to the same bucket. Other items are scoped by the app's own id.
        String appId = data.shared ? "LocalStorage":appInfo.getAppId();

        // The disk-cache path returns here, before the 1.5M check below, so that limit applies
        // only to the HybridStorageDataHelper path.
        if(Util.useDiskCache()){
            //使用DiskLruCache存储
            RxTask.ofIo().fromAction(()->saveItem(appId,data)).subscribe();
            return;
        }

        // The limit is 1024 × 1024 × 1.5 = 1,572,864 chars, so a value of 1,572,865 chars fails.
        if(data.value!=null&&data.value.length()>1024*1024*1.5){//超过1.5M
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_18));
            return;
        }
        HybridStorageDataHelper hybridStorage = new HybridStorageDataHelper(context);

        // insertItem runs on the IO task and emits one Boolean, which handleResult receives
        // through setOnNext.
        RxTask.<Boolean>ofIo().fromObservable(emitter -> insertItem(hybridStorage,appId,data,emitter))
                .setOnNext(success->handleResult(success))
                .subscribe();
    }
}
