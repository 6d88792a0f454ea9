/*
 * Drives the phone-number and SMS-code screen, used both to register and, when launched with
 * isLoginForget, to recover a password or log in after a password error. onCreate reads the launch
 * extras, builds a RegisterPhonePresenter, binds views and listeners, and registers a receiver
 * that closes the screen once a login or bind succeeds. The get-code label doubles as the screen's
 * state: its text decides whether a tap opens the picture-code dialog, resends the code or does
 * nothing, and a 61-second CountDownTimer rewrites it through the shared handler.
 * validatePhoneInput must succeed before any presenter call, because it fills phoneNumber, which
 * those calls and ECRegisterRealActivity$17 read.
 */
package com.galvonex.account.login.activity;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.ocrm.im.R;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.RegisterPhoneCapacity;
import com.galvonex.account.login.RegisterPhonePresenter;
import com.galvonex.account.login.iinterface.ILoginBaseView;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.web.ui.LightAppUIHelper;

public class ECRegisterRealActivity extends MelveNixFragmentActivity implements ILoginBaseView, RegisterPhoneCapacity.IRegisterView {
    /**
     * Boolean intent extra. When true, the left title button opens the language screen instead of
     * cancelling, and a right button leads to LoginActivity.
     */
    public static final String INTENT_ISFROM_NEW_GUIDER = "intent_isfrom_new_guider";
    private Button nextButton;

    private EditText phoneEdit, codeEdit;
    private TextView titleText, troubleLoggingText, privacyText, getCodeText, smsLoadText;
    private LinearLayout passwordLayout, policyLayout, checkCodeHelpLayout;
    private ImageView policyCheckImage, clearImage;
    private ImageView loginCircle73, loginCircle60, loginCircle44, loginCircle67;

    private RegisterPhonePresenter presenter;
    private Activity activity;
    private String phoneNumber;
    private PhoneCountryCodeUI countryCodeUI;
    /**
     * Created lazily by initCountDownTimer and then reused. It is cancelled whenever the phone
     * number is edited and in onDestroy.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Gates DeviceTool.formatPhoneInput in the phone watcher. onActivityResult overwrites it with
     * the country-code picker's result.
     */
    private boolean autoHideKeyboard = true;
    private boolean isForgetPassword = false;
    private String extraPhoneNo = "";
    /**
     * Starts unchecked, so validatePhoneInput refuses registration until the user ticks the policy
     * box. Forgot-password mode ignores it.
     */
    private boolean policyChecked = false;
    private boolean isFromNewGuider = false;

    /**
     * Set only by initTitleBar, in forgot-password mode with fromWhere "PWDERROR". When true, the
     * next button logs in with the code instead of calling registerAccount.
     */
    private boolean isPwdError;

    private String fromWhere;


    /**
     * Closes the screen on a login or bind success broadcast. The isFinishing check keeps a second
     * broadcast from finishing it again.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so timer
     * ticks and presenter callbacks all update views there. Its message codes are: 20 shows a
     * String toast, 19 reveals the label and restarts the countdown, 16 carries the seconds left,
     * and 17 marks the countdown's end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    String errorMsg = (String) msg.obj;
                    AndroidUtils.showToast(errorMsg);
                    break;
                case 19: {
                    getCodeText.setVisibility(View.VISIBLE);
                    startRegisterTime();
                    break;
                }
                case 16: {
                    // obj must be a Long; the timer's long seconds value is autoboxed when the
                    // message is obtained.
                    long time = (Long) msg.obj;
                    getCodeText.setText(FlutterMultiLangModel.getFormattedArgs("reg_heavy_texting", null, time));
                    break;
                }
                case 17: {
                    // Once this text is on the label, the get-code click handler's resend branch
                    // matches again.
                    getCodeText.setText(FlutterMultiLangModel.getFormattedText("login_resend_sms", null));
                    break;
                }
            }
        }
    };

    // Accessors used by ECRegisterRealActivity$17
    static Activity getActivity(ECRegisterRealActivity registerActivity) {
        return registerActivity.activity;
    }

    static EditText getCodeEdit(ECRegisterRealActivity registerActivity) {
        return registerActivity.codeEdit;
    }

    static RegisterPhonePresenter getPresenter(ECRegisterRealActivity registerActivity) {
        return registerActivity.presenter;
    }

    static String getPhoneNumber(ECRegisterRealActivity registerActivity) {
        return registerActivity.phoneNumber;
    }

    /**
     * Reads isForgetPassword to hide the agreement link and policy row, so onCreate must read the
     * intent extras before calling it.
     */
    private void initLayout() {
        rootView = findViewById(R.ViewId.root_view);
        nextButton = (Button) findViewById(R.ViewId.btn_login_next);
        this.phoneEdit = (EditText) findViewById(R.ViewId.et_number);
        troubleLoggingText = (TextView) findViewById(R.ViewId.trouble_logging_click);
        privacyText = (TextView) findViewById(R.ViewId.tv_privacy_text);
        passwordLayout = (LinearLayout) findViewById(R.ViewId.password_layout);
        this.codeEdit = (EditText) findViewById(R.ViewId.et_code);
        getCodeText = (TextView) findViewById(R.ViewId.reg_phone_number_txt);
        getCodeText.setText(FlutterMultiLangModel.getFormattedText("login_register_get_code", null));
        smsLoadText = (TextView) findViewById(R.ViewId.reg_phone_sms_load);
        policyLayout = (LinearLayout) findViewById(R.ViewId.ll_register_policy_root);
        policyCheckImage = (ImageView) findViewById(R.ViewId.iv_register_policy);
        // Reflects the current policyChecked value, which is false on first layout.
        policyCheckImage.setBackgroundResource(policyChecked ? R.drawable.common_select_check : R.drawable.common_uncheck_small);
        checkCodeHelpLayout = (LinearLayout) findViewById(R.ViewId.contct_login_checkcode_receive_help);
        clearImage = (ImageView) findViewById(R.ViewId.iv_country_edittext_clear);
        titleText = (TextView) findViewById(R.ViewId.contact_login_checkcode_tv_title);
        if (isForgetPassword) {
            troubleLoggingText.setVisibility(View.GONE);
            policyLayout.setVisibility(View.GONE);
        } else {
            policyLayout.setVisibility(View.VISIBLE);
            troubleLoggingText.setVisibility(View.VISIBLE);
        }
        loginCircle73 = (ImageView) findViewById(R.ViewId.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.ViewId.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.ViewId.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.ViewId.contact_login_circle_67);
        mainEnterRoot = (RelativeLayout) findViewById(R.ViewId.contact_login_main_enter_root);
    }

    private void initListener() {
        policyCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                policyChecked = !policyChecked;
                if (policyChecked) {
                    policyCheckImage.setBackgroundResource(R.drawable.common_select_check);
                } else {
                    policyCheckImage.setBackgroundResource(R.drawable.common_uncheck_small);
                }
            }
        });
        // rootView comes from findViewById and may be null. In that case neither
        // tap-to-hide-keyboard nor the keyboard listener is attached, and the slide animations
        // never run.
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(activity);
                }
            });
            KeyboardModel.getInstance().addKeyboardListener(getWindow().getDecorView(), new KeyboardModel.IListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    if (mainEnterRoot != null) {
                        // While the keyboard is up, the entry block and both title buttons slide
                        // in. onKeyboardHidden restores their margins and fades them back.
                        LoginAnimationManager.getInstance().slideInViews(mainEnterRoot, mTitleBar.getTopLeftBtn(), mTitleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null) {
                        LoginAnimationManager.getInstance().resetMarginsAndFadeIn(mainEnterRoot, mTitleBar.getTopLeftBtn(), mTitleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardHeightChanged() {
                }
            });
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isForgetPassword) {
                    TrackUtil.logReport("reg_register_click");
                }
                // Short-circuit order matters. The code field is checked only after the phone
                // passes, and that phone check is what fills phoneNumber for the calls below.
                if (validatePhoneInput() && validateCodeInput()) {
                    if (!isForgetPassword) {
                        TrackUtilCompat.trackLoginEntryClick("[G_register]type_verification_code_and_next_click");
                    } else {
                        TrackUtilCompat.trackLoginEntryWithUserType("[G_forgot_password]type_verification_code_and_next_click");
                    }

                    // In the password-error path, the phone and typed code are written into user
                    // prefs before doLogin runs. The normal path hands them straight to
                    // registerAccount together with the forgot-password flag.
                    if (isPwdError) {
                        clearUserPrefs();
                        presenter.doLogin();
                    } else {
                        presenter.registerAccount(phoneNumber, codeEdit.getText().toString(), isForgetPassword);
                    }
                }
            }
        });

        troubleLoggingText.setText(FlutterMultiLangModel.getFormattedText("account_text_agree_user_agreement", null));
        final String userAgreement = troubleLoggingText.getText().toString();
        SpannableStringBuilder clientStyle = new SpannableStringBuilder(userAgreement);
        // 没有书名号时按英文文案定位
        int st = userAgreement.indexOf("《");
        if (st < 0) {
            st = userAgreement.indexOf("U");
        }
        int en = userAgreement.indexOf("》") + 1;
        if (en <= 1) {
            en = userAgreement.indexOf("nt") + 2;
        }
        // If neither the marks nor the English fallback are found, st stays -1 and the text stays
        // plain with no link.
        if (st >= 0 && en > st) {
            // A tap opens the agreement page in the in-app web view, titled with the localized
            // agreement name.
            HightLightTaskClickSpan.HightLightTaskClickListener clientAgreementClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                @Override
                public void onClick(String text) {
                    String url = "";
                    String urlFromServer = "";
                    if (TextUtils.isEmpty(urlFromServer)) {
                        url = "http://www.cloud.example/public/cloudhome/client-agreement.html";
                    } else {
                        url = urlFromServer;
                    }
                    LightAppUIHelper.startWebByUrlAndTitle(ECRegisterRealActivity.this, url, FlutterMultiLangModel.getFormattedText("account_text_user_agreement", null));
                }
            };
            clientStyle.setSpan(new HightLightTaskClickSpan(userAgreement, getResources().getColor(R.color.fc2), clientAgreementClickListener), st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the TextView never delivers taps to the clickable span.
            troubleLoggingText.setMovementMethod(LinkMovementMethod.getInstance());
            troubleLoggingText.setText(clientStyle);
        }

        privacyText.setText(FlutterMultiLangModel.getFormattedText("account_and_privacy_policy", null));
        final String privacyAgreement = privacyText.getText().toString();
        SpannableStringBuilder privacyStyle = new SpannableStringBuilder(privacyAgreement);
        int sta = privacyAgreement.indexOf("《");
        if (sta < 0) {
            sta = privacyAgreement.indexOf("Pr");
        }
        // Same scheme for the privacy link. For "and Privacy Policy", sta is 4 (the "Pr") and ena
        // is 14 + 4 = 18, which spans "Privacy Policy".
        int ena = privacyAgreement.indexOf("》") + 1;
        if (ena <= 1) {
            ena = privacyAgreement.indexOf("licy") + 4;
        }
        if (sta >= 0 && ena > sta) {
            HightLightTaskClickSpan.HightLightTaskClickListener privacyAgreementClickListener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                @Override
                public void onClick(String text) {
                    String url = "";
                    String urlFromServer = "";
                    if (TextUtils.isEmpty(urlFromServer)) {
                        url = "https://www.cloud.example/public/agreement/privacy.html";
                    } else {
                        url = urlFromServer;
                    }
                    LightAppUIHelper.startWebByUrlAndTitle(ECRegisterRealActivity.this, url, FlutterMultiLangModel.getFormattedText("privacy_agreement_text", null));
                }
            };
            privacyStyle.setSpan(new HightLightTaskClickSpan(privacyAgreement, getResources().getColor(R.color.fc2), privacyAgreementClickListener), sta, ena, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyText.setText(privacyStyle);
        }

        // Next stays disabled until both fields are non-empty. Each watcher rechecks the other
        // field, so the order of typing does not matter. The lengths are not trimmed here;
        // validation trims later.
        nextButton.setEnabled(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int codeLength = s.length();
                if (codeLength <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    int phoneLength = phoneEdit.getText().length();
                    if (phoneLength <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only while autoHideKeyboard is true, a value onActivityResult sets from the
                // country-code result.
                if (autoHideKeyboard) {
                    DeviceTool.formatPhoneInput(phoneEdit);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                } else {
                    if (codeEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                    clearImage.setVisibility(View.VISIBLE);
                }
                // Any edit to the number resets the label to its get-code text and stops the
                // countdown. A changed number must therefore go through the picture-code dialog
                // again before a code is sent.
                getCodeText.setText(FlutterMultiLangModel.getFormattedText("login_register_get_code", null));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });
        getCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's text acts as the state. Resend text resends the code, get-code text
                // opens the picture-code dialog, and the countdown text matches neither, so taps
                // during the countdown do nothing.
                String text = FlutterMultiLangModel.getFormattedText("login_resend_sms", null);
                if (text.equals(getCodeText.getText().toString())) {
                    if (!validatePhoneInput()) {
                        return;
                    }
                    codeEdit.setText("");
                    codeEdit.requestFocus();
                    // Both branches validate first, because the presenter calls use the
                    // phoneNumber that validatePhoneInput fills.
                    presenter.resendCheckCode("0", phoneNumber);
                } else if (FlutterMultiLangModel.getFormattedText("login_register_get_code", null).equals(getCodeText.getText().toString())) {
                    // In the initial get-code state, the checked number goes through the
                    // picture-code dialog, which sends the code.
                    if (!validatePhoneInput()) {
                        return;
                    }
                    codeEdit.setText("");
                    presenter.showPictureCodeDialog(phoneNumber, "");
                }
            }
        });

        checkCodeHelpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtil.logReport("reg_noverificationcode_click");
                Intent intent = new Intent();
                intent.setClass(ECRegisterRealActivity.this, LoginCheckCodeHelpActivity.class);
                startActivity(intent);
            }
        });

        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
    }

    /**
     * Sixty-one seconds in total, with a tick every second. Each tick and the finish go through
     * the handler rather than touching views directly.
     */
    private void initCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(61 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 45,500 ms left shows as 45 seconds.
                    long m = millisUntilFinished / 1000;
                    handler.obtainMessage(16, m).sendToTarget();
                }

                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }
            };
        }
    }

    /**
     * Stores the validated phone as the login account, the field account and the current user
     * name, and the typed code as the login verify code. It also sets the presenter's login mode
     * from AppPrefs and blanks cust3gNo. The next button calls it just before doLogin.
     */
    private void clearUserPrefs() {
        UserPrefs.setLoginAccount(phoneNumber);
        UserPrefs.setFieldLoginAccount(phoneNumber);
        UserPrefs.setCurrentInputUserName(phoneNumber);
        UserPrefsCompat.setLoginVerifyCode(codeEdit.getText().toString());
        presenter.setLoginMode(AppPrefs.getLoginAccountType());
        ShellContextParamsModule.getInstance().setCust3gNo("");
    }

    private View rootView;

    /**
     * phoneNumber is reset to null first, so a failed check never leaves an older number behind.
     * The checks run in order: empty input, then the policy box (registration only), then number
     * validity. On success, phoneNumber is the dash-free number formatted with the selected
     * country code.
     */
    private boolean validatePhoneInput() {
        phoneNumber = null;
        if (isNull(phoneEdit)) {
            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("toast_error_phone_number_can_not_empty", null));
            phoneEdit.requestFocus();
            return false;
        } else {
            // Unlike the empty-number case, this failure does not move focus.
            if (!isForgetPassword && !policyChecked) {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("contact_register_uncheck_register_policy", null));
                return false;
            }
            String phone = DeviceTool.getTextWithoutDashes(phoneEdit);
            if (!StringUtils.isInvalidPhoneNumber(phone)) {
                phoneNumber = phone;
                phoneNumber = VerifyTools.formatPhone(countryCodeUI.getCode(), phone);
                return true;
            } else {
                AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("toast_error_phone_number_invalid", null));
                return false;
            }
        }
    }

    /**
     * Uses the trimmed check in isNull, so a code of only spaces is rejected here even though it
     * enables the next button.
     */
    private boolean validateCodeInput() {
        if (isNull(codeEdit)) {
            AndroidUtils.showToast(getString(R.string.account_verify_code_not_null));
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Writes to titleText, so it needs the views from initLayout. It is also the only place that
     * sets isPwdError.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (isForgetPassword) {
            if ("PWDERROR".equals(fromWhere)) {
                titleText.setText(FlutterMultiLangModel.getFormattedText("account_verify_code_login", null));
                isPwdError = true;
            } else {
                titleText.setText(FlutterMultiLangModel.getFormattedText("account_text_forget_pwd", null));
            }
        } else {
            titleText.setText(FlutterMultiLangModel.getFormattedText("contact_login_new_register", null));
        }
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // The new-guider flag changes both the label and the action of the left button: opening
        // the language screen versus finishing.
        if (isFromNewGuider) {
            mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("change_language_title", null));
        } else {
            mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("user_info_cancle_operation", null));
        }
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromNewGuider) {
                    TrackUtil.logReport("login_screen_language_button_click");
                    Intent intent = new Intent(ECRegisterRealActivity.this, ChangeLanguageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                } else {
                    TrackUtil.logReport("reg_register_no");
                    finish();
                }

            }
        });
        if (isFromNewGuider) {
            mTitleBar.getBtnRightRegister().setVisibility(View.VISIBLE);
            mTitleBar.getBtnRightRegister().setText(FlutterMultiLangModel.getFormattedText("login", null));
            mTitleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goLoginIntent = new Intent(ECRegisterRealActivity.this, LoginActivity.class);
                    startActivity(goLoginIntent);
                    overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);

                    // Finishing is deferred by 500 ms on a new Handler after LoginActivity starts,
                    // rather than called at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);

                }
            });
        }

        mTitleBar.setFullScreenBar(this);
        UIutils.setStatusBarColorSkinNonFold(this, R.color.transparent, true);
    }

    /**
     * Trims before measuring, so whitespace-only input counts as empty.
     */
    protected boolean isNull(EditText editText) {
        final String inputStr = editText.getText().toString().trim();
        return inputStr == null || inputStr.length() <= 0;
    }


    /**
     * Request code 1 goes to the presenter whatever the result. Other codes are handled here only
     * on RESULT_OK; 118 is the country-code picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            presenter.onActivityResult(requestCode, resultCode, data);
        } else {
            if (RESULT_OK != resultCode) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            if (requestCode == 118) {
                boolean keepKeyboardVisible = countryCodeUI.handleCountryResult(requestCode, resultCode, data);
                // The boolean from handleCountryResult is used twice: to format the current input
                // now, and as the gate for later formatting in the phone watcher.
                autoHideKeyboard = keepKeyboardVisible;
                countryCodeUI.formatPhoneInput(phoneEdit, keepKeyboardVisible);
            }
        }
    }

    /**
     * Extras are read before initLayout, which depends on isForgetPassword. The presenter is built
     * before initListener, whose handlers call it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.act_contact_login_common_checkcode);
        isForgetPassword = getIntent().getBooleanExtra("isLoginForget", false);
        fromWhere = getIntent().getStringExtra("fromWhere");
        isFromNewGuider = getIntent().getBooleanExtra(INTENT_ISFROM_NEW_GUIDER, false);
        presenter = new RegisterPhonePresenter(this);
        presenter.setView(this);
        presenter.start();
        presenter.setAutoLogin(isForgetPassword);
        presenter.setForgotPassword(isForgetPassword);
        presenter.fetchUuid();
        presenter.setRegisterView(this);
        initLayout();
        initActionBar(this);
        initListener();
        countryCodeUI = new PhoneCountryCodeUI(this);
        countryCodeUI.bindViews(null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        // With RECEIVER_NOT_EXPORTED, only broadcasts sent from within this app reach
        // loginReceiver.
        registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // The number is prefilled after the watchers are attached, so it passes through them: it
        // gets formatted, shows the clear icon and resets the label. The mPhone extra takes
        // priority over extra_phone_no, and only the latter moves the cursor to the end.
        if (!StringUtils.isBlank(getIntent().getStringExtra("mPhone"))) {
            phoneEdit.setText(getIntent().getStringExtra("mPhone"));
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                extraPhoneNo = bundle.getString("extra_phone_no");
                if (!TextUtils.isEmpty(extraPhoneNo)) {
                    phoneEdit.setText(extraPhoneNo);
                    phoneEdit.setSelection(phoneEdit.getText().toString().length());
                }
            }
        }
        LoginAnimationManager.getInstance().animateTopCircles(loginCircle73,loginCircle60,loginCircle44,loginCircle67);
        LoginAnimationManager.getInstance().animateEntranceFive(titleText,countryCodeUI.getAccountLayout(),passwordLayout, smsLoadText,policyLayout,nextButton);
    }

    /**
     * The receiver is unregistered to match onCreate. The timer is cancelled and queued handler
     * messages are dropped, so no late tick writes to views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The presenter is created and wired in onCreate instead, so anything passed in here is
     * ignored.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        //no implmenent
    }

    @Override
    public void onGetSmsCode(boolean success) {
        // Only a successful send starts the countdown, via message 19. After a failure the label
        // keeps its text, so it can be tapped again.
        if (success) {
            handler.obtainMessage(19).sendToTarget();
            codeEdit.requestFocus();
        }
    }

    @Override
    public void returnGetCodeOK() {
        //no  implement
    }

    @Override
    public void returnGetCodeOK(String showInfo) {
        //no  implement
    }

    /**
     * Does the same as returnMelveNixAuthOK. The broadcast also matches loginReceiver's filter, so
     * this screen finishes too, and the validated phone is saved as login_user_name with
     * login_eid_data cleared.
     */
    @Override
    public void returnMelveNixAuthFailed(String failedMessage) {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppSPConfigModule.getInstance().putString2("login_eid_data", "");
        AppSPConfigModule.getInstance().putString2("login_user_name", this.phoneNumber);
    }

    @Override
    public void returnMelveNixAuthOK() {
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppSPConfigModule.getInstance().putString2("login_eid_data", "");
        AppSPConfigModule.getInstance().putString2("login_user_name", this.phoneNumber);
    }

    /**
     * Cancelling before starting means a countdown already running restarts from the full 61
     * seconds.
     */
    public void startRegisterTime() {
        initCountDownTimer();
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Set in initLayout and read by the keyboard listener, which null-checks it before animating.
     */
    private RelativeLayout mainEnterRoot;


}
