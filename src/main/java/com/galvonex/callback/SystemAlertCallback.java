/*
 * Default handlers for the overlay-permission helper. A denial shows a toast, and a result marked
 * for a tip shows a reminder toast at most once, guarded by a preference flag.
 * DefaultLowVersionCallback adds nothing to its interface.
 */
package com.galvonex.callback;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.galvonex.common.helper.window.SystemAlertHelper;
import com.galvonex.core.foundation.R;

/**
 * 检查悬浮权限
 */

public class SystemAlertCallback {

    public static class DefaultLowVersionCallback implements SystemAlertHelper.OnLowVersionCallback {

    }

    public static class DefaultAlertPermissionCallback implements SystemAlertHelper.OnAlertPermissionCallback {


        @Override
        public void onPermissionDenied() {
            ToastUtils.showShortToastById(AndroidUtils.getAppContext(), R.string.corefoundation_no_system_overlay_permission);

        }

        @Override
        public void onPermissionResult(boolean hasGrant, boolean shouldTip) {
            // hasGrant is not read; only shouldTip decides whether the reminder runs.
            if (shouldTip) {
                showAlertTip();
            }
        }
    }

    static void showAlertTip() {
        showOpenPermissionTip();
    }

    private static void showOpenPermissionTip() {
        // Once the flag has been stored as true, later calls skip the toast.
        if (!AppPrefs.getInstance().getBooleanOrDefault("TIP_OPEN_SYSTEM_ALERT_PERMISSION", false)) {
            ToastUtils.showShortToastById(AndroidUtils.getAppContext(), R.string.corefoundation_open_system_overlay_permission);
            AppPrefs.getInstance().putBoolean("TIP_OPEN_SYSTEM_ALERT_PERMISSION", true);
        }
    }
}
