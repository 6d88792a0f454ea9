/*
 * Drives the screen where the user enters a verification code after an SMS step in login or
 * binding. onCreate reads the phone, action, tokens and WeChat ids from the launching intent,
 * builds the presenter, and starts a 61-second resend countdown. The user submits the typed code
 * through the presenter, and the presenter reports back through the return* callbacks. Countdown
 * ticks and presenter results are posted to one Handler, which updates the resend label or shows a
 * toast. A broadcast receiver closes the screen once login or binding succeeds, and on a
 * successful SMS send it submits the stored token for verification.
 */
package com.galvonex.account.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TimerUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.message.openserver.PhoneSMSCodeResponse;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.ocrm.im.R;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.impl.LoginVerifyCodeImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

/**
 * 验证码输入页面
 */
public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements ILoginBaseView, LoginVerifyCodeImpl.IView {

    /**
     * Message "what" codes read by the handler below; 18 and 21 are unused, so a new code must not
     * collide with the existing ones.
     */
    public static final int OPERATION_SMS_TXT = 16;
    public static final int OPERATION_SMS_SHOW = 17;
    public static final int OPERATION_SMS_RELOAD = 19;
    public static final int OPERATION_SMS_TOAST = 20;
    /**
     * Request code that onActivityResult routes to the presenter's onPhotoResult.
     */
    public static final int REQUESTCODE_PHOTO = 22;
    /**
     * Intent extra key whose value is kept in sendFlag and passed to every resend request.
     */
    public static final String Extra_Bundle_Flag = "extra_send_flag";
    private TextView phoneNumberText;
    private Button nextButton;

    private EditText codeInput;
    private Activity activity;
    private LoginVerifyCodeImpl verifyCodePresenter;

    private TextView phoneCodeText;
    private CountDownTimer countDownTimer = null;
    /**
     * Verification token taken from the intent extras and replaced by returnPhoneSMSInfoOK; it is
     * what handleCodeInput submits.
     */
    private String token = "";
    private TimerUtils timerUtils = null;
    private String phone = "";
    /**
     * Holds the trimmed text of the code field once checkPhoneInput accepts it;
     * returnPhoneSMSInfoOK fills it with the server code only while it is still empty.
     */
    private String inputPhone = "";
    private String action = "";
    protected String activeToken;
    private String wechatUnionId;
    private String wechatAccessToken;
    private String wechatOpenId;
    private String sendFlag;

    /**
     * Starts empty but is replaced by the intent's own extras bundle in onCreate, so
     * gotoSetPwdActivity forwards every launch extra.
     */
    private Bundle extrasBundle = new Bundle();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPERATION_SMS_RELOAD:
                    phoneNumberText.setVisibility(View.VISIBLE);
                    startRegisterTime();
                    break;
                case OPERATION_SMS_TXT:
                    // The tick sends a boxed Long, so this cast only works for OPERATION_SMS_TXT
                    // messages.
                    long mill = (long) msg.obj;
                    phoneNumberText.setText(FlutterMultiLangModel.getFormattedArgs("reg_heavy_texting", null, mill));
                    break;
                case OPERATION_SMS_TOAST:
                    String errorMsg = (String) msg.obj;
                    AndroidUtils.showToast(errorMsg);
                    break;
                case OPERATION_SMS_SHOW:
                    // Setting the exact localized resend text matters: the click listener on
                    // phoneNumberText compares against this string to decide whether a resend is
                    // allowed.
                    phoneNumberText.setText(FlutterMultiLangModel.getFormattedText("login_resend_sms", null));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the timer lazily, only once, so repeated startRegisterTime calls reuse the same
     * instance.
     */
    private void initCountDownTimer() {
        // 计时器
        if (countDownTimer == null) {
            // Counts 61 s in 1 s steps. Each tick posts whole seconds left, for example 45300 ms /
            // 1000 = 45. onFinish switches the label to the resend text.
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long mill = (millisUntilFinished / 1000L);
                    handler.obtainMessage(OPERATION_SMS_TXT, mill).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(OPERATION_SMS_SHOW).sendToTarget();
                }
            };
        }
    }


    /**
     * 自动弹出键盘
     */
    @SuppressLint("InlinedApi")
    private void showKeyboardDelayed() {
        // Waits 200 ms before requesting the keyboard. initListener, which runs earlier in
        // onCreate, posts a hide at 100 ms, so this show runs after it and the keyboard ends up
        // open.
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(codeInput, 0);
                }
            }
        }, 200);
    }


    /**
     * Despite its name, it validates the code field. Whitespace-only input enables the button
     * through the TextWatcher but fails here after trim, which shows a hint toast and refocuses
     * the field.
     */
    private boolean checkPhoneInput() {
        String phone = codeInput.getText().toString().trim();
        if (!StringUtils.isBlank(phone)) {
            inputPhone = phone;
            return true;
        }

        AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("mobile_verification_code_reg_phone_number_hint", null));
        codeInput.requestFocus();
        return false;
    }

    /**
     * Must run before initListener and the animation calls in onCreate, which dereference these
     * views.
     */
    private void initLayout() {
        nextButton = findViewById(R.ViewId.btn_next);
        phoneNumberText = findViewById(R.ViewId.reg_phone_number_txt);
        phoneCodeText = findViewById(R.ViewId.reg_phone_code_txt);
        codeInput = (EditText) findViewById(R.ViewId.et_code);
        codeInput.requestFocus();
        loginCircle73 = (ImageView) findViewById(R.ViewId.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.ViewId.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.ViewId.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.ViewId.contact_login_circle_67);
        tipsText = findViewById(R.ViewId.tv_send_checkcode_tips);
    }

    private void initListener() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideSoftInput(activity);
            }
        }, 100);
        // The presenter receives the accepted code together with the action and the WeChat ids
        // from the extras.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneInput()) {
                    verifyCodePresenter.onVerifyCodeNext(action, inputPhone, wechatUnionId, wechatAccessToken, wechatOpenId);
                }
            }
        });

        // 重新发送验证码
        phoneNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the countdown text is showing; only the resend label set
                // in onFinish allows a new request. The field is cleared first so a stale code is
                // not submitted with the new one.
                if (FlutterMultiLangModel.getFormattedText("login_resend_sms", null).equals(phoneNumberText.getText().toString())) {
                    // 验证码显示状态为重新获取验证码
                    codeInput.setText("");
                    codeInput.requestFocus();
                    verifyCodePresenter.onResendCode("0", action, sendFlag, activeToken);
                }
            }
        });
        // Starts the first countdown as soon as the screen is set up, because a code is assumed to
        // have just been sent.
        startRegisterTime();

        nextButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button disabled whenever the field is empty, including after the field
                // is cleared on failure or on resend.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Besides the code, the new screen also receives action, mPhone, the tokens and the WeChat
     * ids, because extrasBundle is the launch intent's bundle.
     */
    public void gotoSetPwdActivity() {
        // The checked code goes with the phone and action to the new-password screen.
        extrasBundle.putString("mCheckCode", inputPhone);
        ActivityIntentTools.startActivityWithBundle(this, ECSetPwdActivity.class, extrasBundle);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTopTitle("");
        this.mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setFullScreenBar(this);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // For request code 1, the user is asked whether the SMS was sent. Both buttons
            // resubmit the token with handleCodeInput(token, true), but only OK shows the
            // verifying progress dialog.
            if (requestCode == 1) {
                DialogFactory.createNormalDialogWithTitle(activity, null, FlutterMultiLangModel.getFormattedText("account_is_sms_send_success", null), FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        verifyCodePresenter.handleCodeInput(token, true);
                    }
                }, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("account_text_under_verify", null), true, false);
                        verifyCodePresenter.handleCodeInput(token, true);
                    }
                });
            } else if (requestCode == REQUESTCODE_PHOTO) {
                verifyCodePresenter.onPhotoResult();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // sendFlag is read before the extras block below, so it is set even when the intent has no
        // bundle.
        sendFlag = getIntent().getStringExtra(Extra_Bundle_Flag);

        this.setContentView(R.layout.mobile_verification_code);
        // The presenter is wired to this activity as both its base view and its verify view before
        // start(), so callbacks can reach this class.
        verifyCodePresenter = new LoginVerifyCodeImpl(this);
        verifyCodePresenter.setView(this);
        verifyCodePresenter.setVerifyView(this);
        verifyCodePresenter.start();

        this.initActionBar(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            extrasBundle = getIntent().getExtras();
            action = extrasBundle.getString("action");
            phone = extrasBundle.getString("mPhone");
            activeToken = extrasBundle.getString("extra_login_activetoken");

            wechatUnionId = extrasBundle.getString("intent_activity_3rd_wechat_unionid");
            wechatAccessToken = extrasBundle.getString("intent_activity_3rd_wechat_accessToken");
            wechatOpenId = extrasBundle.getString("intent_activity_3rd_wechat_wechatOpenId");
        }
        timerUtils = new TimerUtils();
        initLayout();

        // extrasBundle is non-null at this point, so the token is read from the extras and the
        // phone label shows mPhone, or null if that key was absent.
        if (extrasBundle != null) {
            token = extrasBundle.getString("token");
            phoneCodeText.setText(phone);
        } else {
            phoneCodeText.setVisibility(View.GONE);
        }
        initListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        filter.addAction("SMS_SENT_OUT");
        // Registers for the login, bind and SMS-sent actions as not exported, so only this app's
        // broadcasts reach the receiver; onDestroy unregisters it.
        registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        showKeyboardDelayed();
        // Animation runs last because it needs the circle, tips and phone views bound in
        // initLayout.
        LoginAnimationManager.getInstance().animateTopCircles(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        LoginAnimationManager.getInstance().animateConditionalThree(tipsText, phoneCodeText, findViewById(R.ViewId.layout_password_layout), nextButton);
    }

    @Override
    protected void onDestroy() {
        // Both timers are stopped so that no tick or retry fires, or posts to the handler, after
        // the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerUtils.cancelTimer();
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login or bind success from anywhere finishes this screen, including the
            // login_succeed broadcast sent by returnMelveNixAuthOK.
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
                if (!activity.isFinishing()) {
                    ECVerificationCodeActivity.this.finish();
                }
                return;
            }
            // A SMS_SENT_OUT broadcast is acted on only when its result code is RESULT_OK; then
            // sendOK submits the stored token.
            if ("SMS_SENT_OUT".equals(action) && getResultCode() == Activity.RESULT_OK) {
                sendOK();
            }
        }
    };
    private TextView tipsText;

    @Override
    public void returnCheckCodeFailed(int errorCode, String errorMsg) {
        // Code 20510 shows a dialog whose OK button asks the presenter to update the phone account
        // with the entered code. Code 2000 and every other code clear the field for a fresh
        // attempt, using a confirm dialog or a toast respectively.
        if (errorCode == 20510) {
            DialogFactory.createNormalDialogWithTitle(activity, null, errorMsg, FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), null, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    verifyCodePresenter.updatePhoneAccount(inputPhone, false);
                }

            });
        } else if (errorCode == 2000) {
            codeInput.setText("");
            codeInput.requestFocus();
            DialogFactory.createActivityConfirmDialog(activity, null, errorMsg, FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
        } else {
            codeInput.setText("");
            codeInput.requestFocus();
            com.dornemex.eas.eclite.ui.utils.T.showToast(activity, errorMsg);
        }
    }

    @Override
    public void returnGetCodeFailed(String errorMsg) {
        // Routed through the handler so the toast is shown on the handler's thread, whatever
        // thread the presenter calls from.
        handler.obtainMessage(OPERATION_SMS_TOAST, errorMsg).sendToTarget();
    }

    @Override
    public void returnGetCodeOK() {
        // The reload message makes the label visible and restarts the full 61 s countdown after a
        // successful resend.
        handler.obtainMessage(OPERATION_SMS_RELOAD).sendToTarget();
    }


    @Override
    public void returnMelveNixAuthFailed(String errorMsg) {
        // Even on failure, the phone, with its environment prefix stripped, is saved as the login
        // user name for the next login.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));
    }

    @Override
    public void returnMelveNixAuthOK() {
        // When no phone came in the extras, the bound phone from user prefs is used, so the saved
        // login name is not empty.
        if (StringUtils.isEmpty(phone)) {
            phone = UserPrefs.getBindPhone();
        }
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));

        // The receiver above also catches this broadcast, so this activity finishes itself after a
        // successful login.
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppPrefs.setLoginAccountType("");
    }


    /**
     * Hides the progress dialog and can show a retry toast. After 10 s it resubmits the token with
     * false, unlike sendOK's true; the timer is cancelled in onDestroy.
     */
    public void returnPhoneSMSCheckCodeFailed(String errorMsg, boolean showMsg) {
        LoadingDialog.getInstance().dismissLoading();
        if (showMsg) {
            ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("toast_retry_send_verify_code", null));
        }
        // 10秒后自动重新提交一次验证
        timerUtils.startTimer(10000, new TimerUtils.TimerListener() {

            @Override
            public void onTick2(long millisUntilFinished) {

            }

            @Override
            public void onFinish2() {
                verifyCodePresenter.handleCodeInput(token, false);

            }
        });
    }

    @Override
    public void returnPhoneSMSInfoFailed(String errorMsg) {
        handler.obtainMessage(OPERATION_SMS_TOAST, errorMsg).sendToTarget();
    }

    @Override
    public void returnPhoneSMSInfoOK(PhoneSMSCodeResponse result) {
        try {
            // Stores the new token for later handleCodeInput calls. When access numbers are
            // returned, an SMS containing result.code is sent to them; any exception is shown as a
            // toast.
            token = result.token;
            if (StringUtils.isEmpty(inputPhone)) {
                inputPhone = result.code;
            }
            String smsAccessNumber = result.joinedAccessNumbers();
            if (!StringUtils.isEmpty(smsAccessNumber)) {
                ECUtils.sendSms(activity, smsAccessNumber, result.code);
            }
        } catch (Exception e) {
            AndroidUtils.showToast(e.getMessage());
        }
    }

    /**
     * Called by the receiver after a successful SMS send. It shows a non-cancellable-looking
     * verifying progress dialog and submits the current token.
     */
    public void sendOK() {
        LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("account_text_under_verify", null), true, false);
        verifyCodePresenter.handleCodeInput(token, true);
    }

    /**
     * Cancelling before starting restarts the countdown from the full 61 s, even if a previous run
     * is still ticking.
     */
    public void startRegisterTime() {
        initCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * This overload receives a token but ignores it; the handler-driven reload happens only
     * through the no-argument version.
     */
    @Override
    public void returnGetCodeOK(String token) {

    }
}
