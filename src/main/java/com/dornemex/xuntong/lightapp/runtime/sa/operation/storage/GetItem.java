/*
 * Looks up a light app's stored value for a key and returns it under the JSON key value. Inputs
 * are checked first, and then the storage name is chosen. Util.useDiskCache picks the per-user,
 * per-app DiskLruCache over the HybridStorageDataHelper table.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one key/value item of a light app's local storage; a missing item reads as "".
 */
public class GetItem extends BaseViewOperation<StorageData, IAppInfo> {

    @Override
    protected void execute(StorageData data, IAppInfo appInfo) {
        // Without a key there is nothing to look up, so the call fails before any storage is
        // opened.
        if (data == null || TextUtils.isEmpty(data.key)) {
            fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        if (appInfo == null) {
            fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.js_bridge_9));
            return;
        }
        // All shared items live under one fixed name, so every app that reads key k with shared
        // set sees the same value. Otherwise items are kept apart by app id.
        String appId = data.shared ? "LocalStorage" : appInfo.getAppId();
        String value = null;
        try {
            if (Util.useDiskCache()) {
                DiskLruCache cache = StorageDiskCacheManager.getInstance().openCache(context, Me.get().open_eid, appId);
                DiskLruCache.Snapshot snapshot = cache != null ? cache.get(data.key) : null;
                if (snapshot != null) {
                    // The value is read from the entry's first slot, and the snapshot is closed so
                    // its streams are released.
                    value = snapshot.getString(0);
                    snapshot.close();
                }
            } else {
                value = new HybridStorageDataHelper(context).getValue(appId, data.key);
            }
            JSONObject result = new JSONObject();
            // A null value, from an absent key or an unopened cache, is sent as an empty string,
            // so the page cannot tell a missing item from an empty one.
            result.put("value", value == null ? "" : value);
            success(result);
        } catch (IOException | JSONException e) {
            fail(e.getMessage());
        }
    }
}
