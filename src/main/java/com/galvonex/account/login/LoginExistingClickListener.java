package com.galvonex.account.login;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.utils.dialog.MyDialogBase;

class LoginExistingClickListener implements MyDialogBase.onBtnClickListener {
    final PictureCodeCheckTask task;

    @Override
    public void onBtnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoginForget", true);
        bundle.putString("fromWhere", "PWDERROR");
        bundle.putString("extra_phone_no", task.listener.phone);
        bundle.putString("extra_country_name", task.listener.countryName);
        ActivityIntentTools.startActivityWithBundle(RegisterPhonePresenter.getActivity(task.listener.presenter), ECRegisterRealActivity.class, bundle);
        KdConstantUtil.REQUEST_CODES.requestCodeOne = 3;
        TrackUtil.reportSimpleEvent("[G_register]verification_code_login_click");
        // The transition override is called right after the activity is started so that it applies
        // to this launch.
        RegisterPhonePresenter.getActivity(task.listener.presenter).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    LoginExistingClickListener(PictureCodeCheckTask task) {
        this.task = task;
    }
}
