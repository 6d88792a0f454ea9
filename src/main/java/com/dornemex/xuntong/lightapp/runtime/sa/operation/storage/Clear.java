/*
 * Clears a light app's stored key-value data for the current user. It picks the storage bucket
 * from the shared flag, then deletes it either from the disk cache keyed by the user's open_eid or
 * from the database helper, and reports success or failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData;
import com.ocrm.im.R;

import java.io.IOException;

/**
 * <pre>
 *     title : jsapi 数据存储清除
 *     desc  : API:{@link IAppInfo}
 * </pre>
 */
public class Clear extends BaseViewOperation<StorageData, IAppInfo> {

    @Override
    protected void execute(StorageData data, IAppInfo appInfo) {
        if (appInfo == null) {
            fail(AndroidUtils.getStringRes(R.string.js_bridge_9));
            return;
        }

        // Shared data lives in one common LocalStorage bucket; otherwise each app clears only its
        // own app id bucket.
        String appId = !data.shared ? appInfo.getAppId() : "LocalStorage";

        // disk cache or database storage
        if (Util.useDiskCache()) {
            try {
                StorageDiskCacheManager.getInstance().removeCache(context, Me.get().open_eid, appId);
            } catch (IOException e) {
                fail(e.getMessage());
                // Return so a failed removal does not also report success below.
                return;
            }
        } else {
            HybridStorageDataHelper helper = new HybridStorageDataHelper(context);
            helper.removeApp(appId);
        }
        success(null);
    }

}
