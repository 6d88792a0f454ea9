/*
 * Shows help for users who received no login verification code. Its one button opens a dialog
 * showing the first customer-service number, with cancel and dial buttons. Each click is logged
 * through TrackUtil before the screen acts on it.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.PhoneCallConst;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 登陆时, 没有收到验证码的页面
 */
public class LoginCheckCodeHelpActivity extends SwipeBackActivity {

    /**
     * Assigned in onCreate after setContentView, and null before that.
     */
    TextView helpButton;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from the localized text table rather than the layout.
        mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("contact_login_checkconde_text8", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_checkcode_help);
        initActionBar(this);
        helpButton = (TextView) findViewById(R.id.login_checkcode_help_btn);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.logReport("reg_noVerificationCodePage_contact_click");
                // The dialog has no title, and its message is the service number itself. The
                // cancel button only logs the click.
                DialogFactory.createNormalDialogWithTitle(
                        LoginCheckCodeHelpActivity.this,
                        null,
                        PhoneCallConst.customerServiceNumbers[0],
                        FlutterMultiLangModel.getFormattedText("cancel", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                TrackUtil.logReport("reg_ServicePhonePop_cancel");
                            }
                        },
                        FlutterMultiLangModel.getFormattedText("contact_login_checkconde_dail", null),
                        new MyDialogBase.onBtnClickListener() {
                            @Override
                            public void onBtnClick(View btn) {
                                TrackUtil.logReport("reg_ServicePhonePop_play");
                                // Dials the same index-0 number the dialog shows, so the displayed
                                // and dialled numbers always match. An empty number array would
                                // throw before the dialog opens.
                                IntentUtils.dial(LoginCheckCodeHelpActivity.this,
                                        PhoneCallConst.customerServiceNumbers[0]);

                            }
                        });
            }

        });
    }
}
