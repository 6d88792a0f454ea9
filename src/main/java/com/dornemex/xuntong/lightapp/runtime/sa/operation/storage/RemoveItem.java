/*
 * Deletes a light app's stored item for a key from the same store GetItem reads, using either the
 * shared LocalStorage name or the app's id. The outcome is a plain success with no data, or a
 * failure with an empty message.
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
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

/**
 * Removes one key/value item of a light app's local storage; removing an item that is not there
 * fails.
 */
public class RemoveItem extends BaseViewOperation<StorageData, IAppInfo> {

    @Override
    protected void execute(StorageData data, IAppInfo appInfo) {
        if (data == null || TextUtils.isEmpty(data.key)) {
            fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        if (appInfo == null) {
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_9));
            return;
        }
        String appId = data.shared ? "LocalStorage" : appInfo.getAppId();
        boolean removed;
        try {
            if (Util.useDiskCache()) {
                DiskLruCache cache = StorageDiskCacheManager.getInstance().openCache(context, Me.get().open_eid, appId);
                // A cache that could not be opened counts as not removed, and DiskLruCache.remove
                // returns false when the key has no entry.
                removed = cache != null && cache.remove(data.key);
            } else {
                removed = new HybridStorageDataHelper(context).removeValue(appId, data.key);
            }
        } catch (IOException e) {
            // An I/O error gives the same not-removed result, so the page gets no error text to
            // tell it apart from a missing key.
            removed = false;
        }
        if (removed) {
            success(null);
        } else {
            fail("");
        }
    }
}
