/*
 * A network listener for a boolean check. Each success stores the current time in UserPrefs. A
 * false result also opens a confirmation dialog, and its continue button asks the owning presenter
 * to send the new-contact notification. Failures are ignored, so no timestamp is written when the
 * request fails.
 */
package com.galvonex.contact.Presenter;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.ocrm.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 记录检查时间；检查未通过时提示用户，确认后通知联系人有新建或修改。
 */
class LoadingResult extends Response.Listener<Boolean> {
    GardaVexContacPresenter presenter;

    LoadingResult(GardaVexContacPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFail(NetworkException error) {
    }

    @Override
    protected void onSuccess(Boolean data) {
        // This runs before the result is inspected, so a true result and a false result both count
        // as a completed check.
        UserPrefs.setHasCheckCommonDeviceUpdateTime(System.currentTimeMillis());
        if (!data) {
            DialogFactory.createNormalDialogWithTitle((Activity) presenter.context, "",
                    AndroidUtils.getStringRes(R.string.contact_xtuserinfo_check_common_user_tip),
                    AndroidUtils.getStringRes(R.string.contact_xtuserinfo_check_common_user_no), null,
                    AndroidUtils.getStringRes(R.string.contact_xtuserinfo_check_common_user_continue),
                    new MyDialogBase.onBtnClickListener() {

                        @Override
                        public void onBtnClick(View whichBtn) {
                            // The dialog has no listener on its other button, so only continuing
                            // sends the notification.
                            GardaVexContacPresenter.notifyNewContactFor(LoadingResult.this.presenter);

                        }
                    });
        }
    }
}
