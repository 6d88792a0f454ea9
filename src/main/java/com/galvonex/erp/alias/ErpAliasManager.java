/*
 * Lazily created singleton that tells whether an activity component named in activityNames is
 * enabled, by asking the application's PackageManager. The first getInstance call needs
 * YzjFoundationEnv to already hold the application.
 */
package com.galvonex.erp.alias;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.galvonex.core.YzjFoundationEnv;

public class ErpAliasManager {

    public static String[] activityNames = {
      "com.melvenix.android.ui.activity.StartActivity",
    };

    /**
     * volatile makes the double-checked locking in getInstance safe to use: no thread sees a
     * partly constructed instance.
     */
    private volatile static ErpAliasManager instance;

    private PackageManager packageManager;

    private ErpAliasManager() {
        packageManager = YzjFoundationEnv.getApplication().getPackageManager();
    }

    public static ErpAliasManager getInstance() {
        if (instance == null) {
            synchronized (ErpAliasManager.class) {
                if (instance == null) {
                    instance = new ErpAliasManager();
                }
            }
        }

        return instance;
    }

    /**
     * 判断入口是否可用，true：可用，false：不可用
     *
     * @param index 对应 activityNames 下标
     */
    public boolean isAliasEnabled(int index) {
        // index must be a valid position in activityNames, or the array access throws
        // ArrayIndexOutOfBoundsException.
        ComponentName componentName = new ComponentName(
                YzjFoundationEnv.getApplication(),
                activityNames[index]);

        int state = packageManager.getComponentEnabledSetting(componentName);

        //未禁用即为可用
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return true;
        }

        // All disabled states, including disabled by the user and disabled until used, give false.
        return false;
    }


}
