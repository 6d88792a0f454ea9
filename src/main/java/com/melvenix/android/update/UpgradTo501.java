/*
 * Clears the ECUtils cache and then records "5.0.1" through AppPrefs.markUpdatedTo; needsUpgrade
 * passes on AppPrefs.isUpdatedTo for the same key.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.ECUtils;

/**
 * 
 * 更新版本时，增加清理缓存机制
 * 
 */
public class UpgradTo501 implements upgradTask {

    @Override
    public boolean needsUpgrade() {

        return AppPrefs.isUpdatedTo("5.0.1");
    }

    @Override
    public void runUpgrade() {
        // 清空数据
        ECUtils.clearCache();

        AppPrefs.markUpdatedTo("5.0.1");

    }

}
