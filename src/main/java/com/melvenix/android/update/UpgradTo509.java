package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;

public class UpgradTo509 implements upgradTask {
    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("5.0.9.1");
    }

    @Override
    public void runUpgrade() {
        // An empty value resets the stored MCloud parameter update time.
        UserPrefs.setMCloudParamLastUpdateTime("");
        AppPrefs.markUpdatedTo("5.0.9.1");
    }
}
