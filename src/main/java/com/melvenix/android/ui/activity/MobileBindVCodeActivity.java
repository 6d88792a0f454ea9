package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Verification-code step of mobile binding. It runs the resend countdown and checks the typed
 * code. On success it stores the number and returns it to the caller.
 */
public class MobileBindVCodeActivity extends MobileBindFrameActivity {

    private Button nextButton;
    private TextView phoneNumberText;
    private TextView phoneCodeText;
    private EditText vCodeEdit;

    private ImageView ringImageA;
    private ImageView ringImageB;
    private ImageView ringImageC;
    private ImageView ringImageD;

    /**
     * Static entry point so callback classes can reach the private handler below.
     */
    static void handlePhoneSMSResponse(MobileBindVCodeActivity activity, PhoneSMSCodeResponse response) {
        activity.returnPhoneSMSInfoOK(response);
    }

    // Joins the distinct, non-empty numbers of the response and hands them on for sending.
    private void returnPhoneSMSInfoOK(PhoneSMSCodeResponse response) {
        try {
            String numbers = response.joinedAccessNumbers();
            // When all three numbers are empty, no SMS is sent. Any exception ends the attempt
            // and is shown to the user as a toast.
            if (!StringUtils.isEmpty(numbers)) {
                ECUtils.sendSms(activity, numbers, response.code);
            }
        } catch (Exception e) {
            ToastUtils.showShortToastText(activity, e.getMessage());
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);

        phoneNumberText = (TextView) findViewById(R.id.reg_phone_number_txt);
        phoneCodeText = (TextView) findViewById(R.id.reg_phone_code_txt);
        vCodeEdit = (EditText) findViewById(R.id.et_code);

        ringImageA = (ImageView) findViewById(R.id.contact_login_circle_73);
        ringImageB = (ImageView) findViewById(R.id.contact_login_circle_60);
        ringImageC = (ImageView) findViewById(R.id.contact_login_circle_44);
        ringImageD = (ImageView) findViewById(R.id.contact_login_circle_67);

        nextButton.setText(R.string.account_confirm);
        vCodeEdit.requestFocus();
        vCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Confirm is enabled whenever the field holds any character, whitespace included.
                // Trimming only happens on click.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        phoneNumberText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String reSendSMSText = FlutterMultiLangModel.getFormattedText("login_resend_sms", null);
                // Taps only resend once the label shows the resend text, which timeOnFinish sets.
                // During the countdown the label shows the remaining time, so taps do nothing.
                if (reSendSMSText.equals(phoneNumberText.getText().toString())) {
                    vCodeEdit.setText("");
                    //重发验证码
                    showDialogForGetVCode(Me.get().openId, phoneNumber, "0", true, null);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // bindFromWhere 2 gets the change-number title. Any other value gets the verify title.
        if (bindFromWhere == 2) {
            mTitleBar.setTopTitleString(FlutterMultiLangModel.getFormattedText("ext_change_phone_number", null));
        } else {
            mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("mobile_verify_hint", null));
        }
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.logReport("reg_register_no");
                finish();
                return;

            }
        });

        mTitleBar.setFullScreenBar(this);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_verification_code);
        initActionBar(this);
        initLayout();
        initListener();

        this.phoneCodeText.setText(this.phoneNumber);

        // Starting the countdown at creation keeps the resend label inert until timeOnFinish swaps
        // in the resend text.
        startRegisterDownTime();

        LoginAnimationManager.getInstance().animateTopCircles(ringImageA, ringImageB, ringImageC, ringImageD);

        LoginAnimationManager.getInstance().animateConditionalFour(findViewById(R.id.tv_send_checkcode_tips), phoneCodeText, null, findViewById(R.id.layout_password_layout), nextButton);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    String vCode = vCodeEdit.getText().toString().trim();
                    if (validateVCode(vCode)) {
                        if ("activity_login_third".equals(sourceActivity)) {
                            TrackUtilCompat.trackLoginMethod("reg_vcode_click", "from_3td");
                        } else {
                            TrackUtilCompat.trackLoginMethod("reg_vcode_click", "change_number");
                        }
                        // Disabled before the request to block repeat submissions. The
                        // verify-failed and verify-OK callbacks enable it again.
                        nextButton.setEnabled(false);
                        // A normal confirm passes "1". The retry from the failure dialog passes
                        // "3".
                        mobileBindToVerifyVCode(Me.get().openId, phoneNumber, vCode, "1");
                    }
                    break;
            }
        }
    };

    /**
     * Announces the result to receivers registered for this action string.
     */
    protected void returnMelveNixAuthOK() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    protected void returnMobileBindGetVCodeDialgoCancel() {
        super.returnMobileBindGetVCodeDialgoCancel();
    }

    @Override
    protected void returnMobileBindGetVCodeFailed(String arg0) {
        super.returnMobileBindGetVCodeFailed(arg0);
        // A failed send stops the countdown.
        stopRegisterDownTime();

        ToastUtils.showShortToastText(activity, arg0);
    }

    @Override
    protected void returnMobileBindGetVCodeOK() {
        super.returnMobileBindGetVCodeOK();
    }

    @Override
    protected void returnMobileBindVerifyVCodeFailed(final int errorCode, String errorMessage) {
        super.returnMobileBindVerifyVCodeFailed(errorCode, errorMessage);

        // Enabled again so the user can correct the code and resubmit.
        nextButton.setEnabled(true);

        String btn_dialog_cancel = FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null);
        String btn_dialog_ok = FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null);
        DialogFactory.createNormalDialogWithTitle(activity, null, errorMessage, btn_dialog_cancel, null, btn_dialog_ok, new MyDialogBase.onBtnClickListener() {

            @Override
            public void onBtnClick(View v) {
                // Only error code 20510 resubmits from the OK button, using the current trimmed
                // code and "3". For any other code, OK triggers nothing further here.
                if (errorCode == 20510) {
                    String vCode = vCodeEdit.getText().toString().trim();
                    if (validateVCode(vCode)) {
                        nextButton.setEnabled(false);
                        mobileBindToVerifyVCode(Me.get().openId, phoneNumber, vCode, "3");
                    }
                }
            }
        });
    }

    @Override
    protected void returnMobileBindVerifyVCodeOK() {
        super.returnMobileBindVerifyVCodeOK();

        // The number is saved to both stores before the dialog shows, so it stays saved even if
        // the user never taps OK.
        SensitivePrefs.getStore().encode("bind_phone", phoneNumber);
        UserPrefs.setLoginAccount(phoneNumber);

        nextButton.setEnabled(true);
        String message = (bindFromWhere == 2 ? getString(R.string.account_mobile_bind_vcode_change_success) : getString(R.string.account_mobile_bind_vcode_bind_success));
        // Matches the change-success text, so the report is logged when bindFromWhere is 2.
        if (getString(R.string.account_mobile_bind_vcode_change_success).equals(message)) {
            TrackUtil.logReport("settings_personals_mobile_ok");
        }

        DialogFactory.createActivityConfirmDialog(activity, null, message, AndroidUtils.getStringRes(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {

            @Override
            public void onBtnClick(View v) {

                Intent intent = new Intent();
                // The caller reads the bound number from the "MobileBindPhoneNumber" extra.
                intent.putExtra("MobileBindPhoneNumber", phoneNumber);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void timeOnFinish() {
        super.timeOnFinish();
        this.phoneNumberText.setText(FlutterMultiLangModel.getFormattedText("login_resend_sms", null));
    }

    @Override
    protected void timeOnTick(long millisUntilFinished) {
        super.timeOnTick(millisUntilFinished);

        // Each tick makes the label visible and replaces it with the countdown text. Because that
        // text differs from the resend text, the label's click handler stays inert.
        this.phoneNumberText.setVisibility(View.VISIBLE);
        String curTickSecondsText = FlutterMultiLangModel.getFormattedArgs("reg_heavy_texting", null, millisUntilFinished);
        this.phoneNumberText.setText(curTickSecondsText);
    }
}
