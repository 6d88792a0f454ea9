/*
 * Lets a user whose phone is bound set a new password after confirming an SMS verification code.
 * onCreate sets up a RegisterPhonePresenter, reads the bound phone and only then binds listeners.
 * Tapping the code link asks the presenter for a picture-code dialog or a resend. A successful SMS
 * send posts message 19 to countdownHandler, which starts the 61-second CountDownTimer, and that
 * timer rewrites the link text through the same handler. Tapping next runs validateInputs, which
 * fills newPassword and encryptedVerifyCode, and then requestPasswordChange sends them and closes
 * the screen on success.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.TcAgentImpl;
import com.galvonex.account.login.RegisterPhoneCapacity;
import com.galvonex.account.login.RegisterPhonePresenter;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePwdByVerifyCodeRequest;

public class ModifyPwdActivity extends SwipeBackActivity implements ILoginBaseView,RegisterPhoneCapacity.IRegisterView {
    private PwdEditTextComponent passwordInput;
    private EditText verifyCodeInput;
    private Button nextButton;
    private TextView getCodeText;
    private CountDownTimer countDownTimer = null;
    private RegisterPhonePresenter presenter;
    /**
     * Bound phone, trimmed; it is both shown on screen and used as the DES key for the password
     * and the verification code.
     */
    private String phoneNumber = "";
    private String loginUserName = "";
    private String newPassword = "";
    /**
     * Set only by validateInputs, so it holds the code from the last successful validation.
     */
    private String encryptedVerifyCode = "";

    /**
     * Must follow a successful validateInputs, because it reads newPassword and
     * encryptedVerifyCode from fields; the password is DES-encrypted here with the phone number as
     * key, while the code was already encrypted during validation.
     */
    private void requestPasswordChange() {
        TcAgentImpl.onEvent("Me", "change password");
        ChangePwdByVerifyCodeRequest request = new ChangePwdByVerifyCodeRequest(loginUserName, phoneNumber, encryptedVerifyCode, "", ShellUtils.desEncrypt(phoneNumber, newPassword), new Response.Listener<Void>() {
            @Override
            protected void onSuccess(Void v) {
                // The plain new password is stored locally only after the server accepts it, so a
                // failed request leaves the saved password as it was.
                UserPrefsCompat.setPassword(newPassword);
                T.showToast(com.galvonex.account.login.activity.ModifyPwdActivity.this, AndroidUtils.getStringRes(R.string.account_14));
                if (!com.galvonex.account.login.activity.ModifyPwdActivity.this.getPackageName().equals("")) {
                    TcAgentImpl.onEvent("Me", "change password_result", "修改成功");
                } else {
                    TcAgentImpl.onEvent("Me", "change password", "修改成功");
                }
                // Only success closes the screen; on failure the user stays with the inputs filled
                // in so they can retry.
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                T.showToast(com.galvonex.account.login.activity.ModifyPwdActivity.this, e.getErrorMessage());
                if (!com.galvonex.account.login.activity.ModifyPwdActivity.this.getPackageName().equals("")) {
                    TcAgentImpl.onEvent("Me", "change password_result", "修改失败");
                } else {
                    TcAgentImpl.onEvent("Me", "change password", "修改失败");
                }
            }
        });
        NetManager.getInstance().enqueue(request);
    }
    /**
     * Creates the timer once and reuses it for every resend, so startRegisterTime never stacks
     * several timers.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            // 61000 ms with 1000 ms ticks: onTick divides by 1000 using integer division, so 60999
            // ms left shows as 60 and the last tick shows about 1 before onFinish.
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    countdownHandler.obtainMessage(16, time).sendToTarget();
                }

                @Override
                public void onFinish() {
                    countdownHandler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, so
     * its text updates run on the UI thread.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Restores the resend text, which onGetCodeClicked compares against, so the next
                // tap triggers a resend.
                case 17:
                    getCodeText.setText(R.string.login_resend_sms);
                    break;
                // While the countdown text is shown it matches neither string checked in
                // onGetCodeClicked, so taps on the link are ignored until it ends.
                case 16:
                    long time = (long) msg.obj;
                    getCodeText.setText(AndroidUtils.getFormattedString(R.string.reg_heavy_texting, time));
                    break;
                // Sent by onGetSmsCode after a successful send; makes the link visible and
                // restarts the countdown.
                case 19:
                    getCodeText.setVisibility(View.VISIBLE);
                    startRegisterTime();
                    break;
                case 20:
                    String message = (String) msg.obj;
                    AndroidUtils.showToast(message);
                    break;
            }
        }
    };

    private void bindListeners() {
        nextButton.postDelayed(new Runnable() {

            @Override
            public void run() {
                ActivityUtils.hideSoftInput(com.galvonex.account.login.activity.ModifyPwdActivity.this);
            }
        }, 100L);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateInputs()) {
                    requestPasswordChange();
                }
            }
        });
        getCodeText.setOnClickListener(this::onGetCodeClicked);
    }

    /**
     * The link's displayed text acts as its state. The initial get-code text opens the presenter's
     * picture-code dialog. The resend text shown after a countdown resends directly with "0" and
     * the phone. Any other text, such as the running countdown, does nothing. Both branches clear
     * the old code first.
     */
    private void onGetCodeClicked(View v) {
        if (getResources().getString(R.string.login_resend_sms).equals(getCodeText.getText().toString())) {
            verifyCodeInput.setText("");
            verifyCodeInput.requestFocus();
            presenter.resendCheckCode("0",phoneNumber);
        } else if (getResources().getString(R.string.login_register_get_code).equals(getCodeText.getText().toString())) {
            verifyCodeInput.setText("");
            presenter.showPictureCodeDialog(phoneNumber, "");
        }
    }

    /**
     * Checks run in order and stop at the first failure, which focuses the offending field. The
     * trimmed password must be 8 to 18 characters inclusive, so 7 characters fails and 18 passes.
     * The fields are written only when every check passes.
     */
    private boolean validateInputs() {
        String passwordText = passwordInput.getText().toString().trim();
        String verifyCodeText = verifyCodeInput.getText().toString().trim();
        if (StringUtils.isEmpty(passwordText)) { // Required Password
            T.showToast(com.galvonex.account.login.activity.ModifyPwdActivity.this, AndroidUtils.getStringRes(R.string.account_17));
            passwordInput.requestFocus();
            return false;
        }
        if (passwordText.length() > 18 || passwordText.length() < 8) {
            T.showToast(com.galvonex.account.login.activity.ModifyPwdActivity.this, AndroidUtils.getStringRes(R.string.account_18));
            passwordInput.requestFocus();
            return false;
        }
        if (StringUtils.isEmpty(verifyCodeText)) { // Required Verification Code
            AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.account_35));
            verifyCodeInput.requestFocus();
            return false;
        }
        newPassword = passwordText;

        encryptedVerifyCode = ShellUtils.desEncrypt(phoneNumber, verifyCodeText);

        return true;
    }

    /**
     * Reads the bound phone before looking up the remaining views; with no bound phone it toasts
     * and finishes, leaving those fields null.
     */
    private void initViews() {
        nextButton = (Button) findViewById(R.id.btn_next);
        TextView phoneTxt = findViewById(R.id.reset_pwd_message);
        phoneNumber = UserPrefs.getBindPhone().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showShortToastById(this, R.string.personcontatselect_bindphone_title);
            finish();
            return;
        }
        loginUserName = AppSPConfigModule.getInstance().getString2("login_user_name");
        phoneTxt.setText(phoneNumber);

        passwordInput = (PwdEditTextComponent) findViewById(R.id.pwd_et_component);
        passwordInput.setHint(R.string.act_xt_edit_pwd_et_hint);
        verifyCodeInput = (EditText) findViewById(R.id.et_code);

        getCodeText = findViewById(R.id.reg_phone_number_txt);
        // This text must equal login_register_get_code so that the first tap opens the
        // picture-code dialog.
        getCodeText.setText(R.string.login_register_get_code);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.getStringRes(R.string.act_accountandsafe_rl_set_pwd_left_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_edit_pwd);
        presenter = new RegisterPhonePresenter(this);
        presenter.setView(this);
        presenter.start();
        presenter.setForgotPassword(true);
        presenter.fetchUuid();
        presenter.setRegisterView(this);
        initActionBar(this);
        initViews();
        // initViews finishes early when no phone is bound, leaving the views unset
        if (isFinishing()) {
            return;
        }
        bindListeners();
    }

    @Override
    public void returnGetCodeOK() {

    }

    @Override
    public void returnGetCodeOK(String phoneNumber) {

    }

    /**
     * Only success posts message 19 to start the countdown; on failure the link text is unchanged,
     * so the user can tap again.
     */
    @Override
    public void onGetSmsCode(boolean isSuceess) {
        if (isSuceess) {
            countdownHandler.obtainMessage(19).sendToTarget();
            verifyCodeInput.requestFocus();
        }
    }

    @Override
    public void returnMelveNixAuthFailed(String error) {

    }

    @Override
    public void returnMelveNixAuthOK() {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    /**
     * Cancelling before start restarts the countdown from 61 seconds even if a previous one is
     * still running.
     */
    public void startRegisterTime() {
        initCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Cancels the timer and drops queued handler messages so no tick or toast reaches views after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
