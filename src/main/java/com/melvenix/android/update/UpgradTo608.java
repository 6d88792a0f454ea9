/*
 * Only records the key "6_0_8" with AppPrefs and changes no other data; needsUpgrade checks that
 * same key.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

public class UpgradTo608 implements upgradTask {
    public UpgradTo608(){};
    @Override
    public boolean needsUpgrade() {

        return AppPrefs.isUpdatedTo("6_0_8");
    }

    @Override
    public void runUpgrade() {

        AppPrefs.markUpdatedTo("6_0_8");
    }
}
