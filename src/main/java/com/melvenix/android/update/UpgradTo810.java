/*
 * Resets the update time of the group app list cache and sets the TeamPrefs app update time to 1,
 * then records "8_1_0_1" and logs one info line. needsUpgrade checks that key through
 * AppPrefs.isUpdatedTo.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.galvonex.logsdk.YZJLog;

/**
 * 8.1.0升级，重置应用列表的更新时间
 */
public class UpgradTo810 implements upgradTask {
    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("8_1_0_1");
    }

    @Override
    public void runUpgrade() {
        //升级重新拉
        GroupAppListCacheItem.resetUpdateTime();
        TeamPrefs.setAppUpdateTime(1L);
        AppPrefs.markUpdatedTo("8_1_0_1");
        YZJLog.info("UpgradTo810 upgrad exec");

    }
}
