/*
 * Handles the cancel button of the dialog shown for error codes 2029 or 2020 after the
 * picture-code check; it only reports a tracking event.
 */
package com.galvonex.account.login;

import android.view.View;

import com.melvenix.android.util.TrackUtil;
import com.galvonex.utils.dialog.MyDialogBase;

class CancelVerifyClickListener implements MyDialogBase.onBtnClickListener {
    final PictureCodeCheckTask task;

    @Override
    public void onBtnClick(View v) {
        TrackUtil.reportSimpleEvent("[G_register]cancel_verification_code_login_click");
    }

    CancelVerifyClickListener(PictureCodeCheckTask task) {
        this.task = task;
    }
}
