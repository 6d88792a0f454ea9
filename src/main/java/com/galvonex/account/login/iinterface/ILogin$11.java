/*
 * Click handler that opens the registration screen in forgotten-password mode, passing the phone
 * and a PWDERROR source, then plays the slide-in transition. Both fields are read only when the
 * click happens, so they must be assigned before then, and login.activity supplies the context.
 */
package com.galvonex.account.login.iinterface;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.util.ActivityIntentTools;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 忘记密码，跳转找回密码页面
 */
class ILogin$11 implements MyDialogBase.onBtnClickListener {
    String phone;
    ILogin login;

    @Override
    public void onBtnClick(View v) {
        Bundle bundle = new Bundle();
        // The registration screen reads these three keys to tell a forgotten-password entry apart
        // from a normal registration.
        bundle.putBoolean("isLoginForget", true);
        bundle.putString("mPhone", this.phone);
        bundle.putString("fromWhere", "PWDERROR");
        ActivityIntentTools.startActivityWithBundle(login.activity, ECRegisterRealActivity.class, bundle);
        login.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }
}
