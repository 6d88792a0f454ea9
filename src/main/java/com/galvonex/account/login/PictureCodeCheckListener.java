package com.galvonex.account.login;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.ocrm.im.R;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;

class PictureCodeCheckListener implements VerifyByPictureCodeDialog.OnCheckPictureCodeListener {
    final RegisterPhonePresenter presenter;
    final String phone;
    final String countryName;

    /**
     * 校验图形验证码
     */
    @Override
    public void onCheckPictureCode(VerifyByPictureCodeDialog dialog, String pictureCode,
                  String pictureToken) {
        LoadingDialog.getInstance().showLoading(RegisterPhonePresenter.getActivity(presenter),
                AndroidUtils.getStringRes(R.string.dialog_msg_loading), true, false);
        // The task dismisses this loading dialog in onSuccess or onFail; the value that runTask
        // returns is stored on the presenter.
        RegisterPhonePresenter.setErrorCode(presenter, TaskManager.runTask(null, new PictureCodeCheckTask(this, dialog, pictureCode, pictureToken)));
    }

    PictureCodeCheckListener(RegisterPhonePresenter presenter, String phone, String countryName) {
        this.presenter = presenter;
        this.phone = phone;
        this.countryName = countryName;
    }
}
