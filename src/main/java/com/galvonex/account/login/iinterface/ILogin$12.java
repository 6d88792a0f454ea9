/*
 * Button handler that opens the registration screen with no extras, slides it in over the held
 * current screen, and reports an invite-register event under the phone-login label. The login
 * field must be assigned before the click.
 */
package com.galvonex.account.login.iinterface;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.util.TrackUtil;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.utils.dialog.MyDialogBase;

class ILogin$12 implements MyDialogBase.onBtnClickListener {
    ILogin login;

    @Override
    public void onBtnClick(View v) {
        Intent i = new Intent(login.activity, ECRegisterRealActivity.class);
        login.activity.startActivity(i);
        login.activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        TrackUtil.reportInviteRegister("手机登录");
    }
}
