/*
 * Sets the light-app last update time in the ShellSPConfigModule singleton to an empty string,
 * then records "7_0_0_1", the key that needsUpgrade checks.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

public class UpgradTo700 implements upgradTask {
    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("7_0_0_1");
    }

    @Override
    public void runUpgrade() {
        ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");

        AppPrefs.markUpdatedTo("7_0_0_1");
    }
}
