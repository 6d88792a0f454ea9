/*
 * Wraps the shared LoadingDialog singleton and short toasts for one Activity. showLoading and
 * dismissLoading do nothing when the activity is null or finishing, while showToast has no such
 * check.
 */
package com.galvonex.im.group.setting.ui;

import android.app.Activity;

import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.ToastUtils;

public class SettingCommonViewGroup {

    private Activity activity;

    public SettingCommonViewGroup(Activity activity) {
        this.activity = activity;
    }

    public void dismissLoading() {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    public void showLoading(String txt) {
        if (activity != null && !activity.isFinishing()) {
            LoadingDialog.getInstance().showLoading(activity, txt, false, false);
        }
    }

    public void showToast(final String txt) {
        ToastUtils.showShortToastText(activity, txt);
    }

}
