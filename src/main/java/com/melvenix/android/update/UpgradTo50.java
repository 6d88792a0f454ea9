/*
 * Clears the ECUtils cache and the group last-fetch time in Cache, then records "5.0.0" with
 * AppPrefs.markUpdatedTo; needsUpgrade returns AppPrefs.isUpdatedTo for that key as is.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.utils.ECUtils;

/**
 * 
 * 更新版本时，清空缓存
 * 
 */
public class UpgradTo50 implements upgradTask {

    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("5.0.0");
    }

    @Override
    public void runUpgrade() {
        ECUtils.clearCache();
        Cache.clearGroupLastFetchTime();
        AppPrefs.markUpdatedTo("5.0.0");
    }

}
