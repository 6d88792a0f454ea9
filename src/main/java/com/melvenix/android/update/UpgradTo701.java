package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;

/**
 * 强行刷新待办
 */
public class UpgradTo701 implements upgradTask {
    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("7_0_1_0");
    }

    @Override
    public void runUpgrade() {
        TeamPrefs.setLong("todo_notice_updatetime", 0l);
    }
}
