/*
 * Lets a user recover a password in one of two modes, chosen by EXTRA_FROM_PHONE. In phone mode
 * the user enters a phone number and a picture captcha. checkPictureCode sends the captcha id from
 * loadCaptcha with the typed code, and on success ECVerificationCodeActivity opens. In email mode
 * the address is validated, confirmed in a dialog and sent as a reset request, and then
 * LoginEmailSentActivity is started for result. The fields phone, email and captchaId carry values
 * from validation and captcha loading into the requests, and submit stays disabled until the
 * required inputs are non-empty.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.message.openserver.CheckPictureCodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDRequest;
import com.dornemex.eas.eclite.message.openserver.GetCodeIDResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.net.message.mcloud.SendEmailToResetPasswordRequest;
import com.ocrm.im.R;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginForgetPasswordActivity extends MelveNixFragmentActivity implements
        TextView.OnEditorActionListener {
    private Activity activity;
    public static final String EXTRA_FROM_PHONE = "extra_phone_forget";
    private EditText emailInput;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView codeImage;
    private View loadingView;
    private Button submitButton;
    private String email;
    private String phone;
    private Pattern emailPattern;
    private TextView headTextView;
    private PhoneCountryCodeUI countryCodeUI;
    private View codeLayout;
    /**
     * Id of the captcha image on screen, replaced by each successful loadCaptcha and sent with the
     * typed code in checkPictureCode. It stays null until the first load succeeds.
     */
    private String captchaId;
    // 当前区号是否为 +86
    private boolean isChinaNumber = true;
    /**
     * Set from EXTRA_FROM_PHONE in onCreate, and false (email mode) when the extra is absent.
     * phoneInput and countryCodeUI are assigned only when it is true, so code that touches them
     * must be in the phone branch.
     */
    private boolean isPhoneLogin = true;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.login_forget_email);
        isPhoneLogin = getIntent().getBooleanExtra(EXTRA_FROM_PHONE, false);
        initActionBar(this);
        initLayout();
        if (isPhoneLogin) {
            // Inflated before the et_number lookup below so the stub's views are in the hierarchy;
            // email mode never inflates it.
            ViewStub viewStub = findViewById(R.id.viewstub_phone);
            viewStub.inflate();
            headTextView.setText(FlutterMultiLangModel.getFormattedText("account_login_by_captcha", null));
            findViewById(R.id.email_ll).setVisibility(View.INVISIBLE);
            emailInput.setVisibility(View.INVISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            countryCodeUI = new PhoneCountryCodeUI(this);
            countryCodeUI.bindViews(null);
            phoneInput = (EditText) findViewById(R.id.et_number);
            // Prefill expects "code-number", split at the first dash: "+44-7700900000" gives code
            // "+44", number "7700900000" and isChinaNumber false. Without a dash nothing is
            // prefilled and isChinaNumber keeps its default of true.
            String ne = getIntent().getStringExtra("extra_phone_no");
            if (!StringUtils.isEmpty(ne)) {
                int index = ne.indexOf("-");
                if (index >= 0) {
                    String number = ne.substring(index + 1);
                    countryCodeUI.setCode(ne.substring(0, index));
                    isChinaNumber = "+86".equals(countryCodeUI.getCode());
                    phoneInput.setText(number);
                }
            }
            String countryName = getIntent().getStringExtra("extra_country_name");
            if (!StringUtils.isEmpty(countryName)) {
                countryCodeUI.setCountry(countryName);
            }
        }else{
            headTextView.setText(FlutterMultiLangModel.getFormattedText("account_reset_password_by_email", null));
            emailInput.setVisibility(View.VISIBLE);
            findViewById(R.id.mydialog_img_area).setVisibility(View.GONE);
            findViewById(R.id.ll_checkcode).setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
        }
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("user_info_cancle_operation", null));
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setTitleDividelineVisible(View.GONE);
        mTitleBar.setFullScreenBar(this);
        UIutils.setStatusBarColorSkin(this, R.color.transparent, true);
        initListener();
        LoginAnimationManager.getInstance().animateTopCircles(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        LoginAnimationManager.getInstance().animateEntranceThree(headTextView, (LinearLayout) findViewById(R.id.email_ll), submitButton);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed runnable below runs on the UI thread.
     */
    private Handler handler = new Handler(){};

    protected void initLayout() {
        rootView = findViewById(R.id.root_view);
        submitButton = (Button) findViewById(R.id.loginSubmitBtn);
        emailInput = (EditText) findViewById(R.id.inputName);
        headTextView = (TextView) findViewById(R.id.head_tv);
        codeLayout = findViewById(R.id.code_layout);
        codeInput = (EditText) findViewById(R.id.et_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        loadingView = findViewById(R.id.pb_loading);
        loginCircle73 = (ImageView) findViewById(R.id.contact_login_circle_73);
        loginCircle60 = (ImageView) findViewById(R.id.contact_login_circle_60);
        loginCircle44 = (ImageView) findViewById(R.id.contact_login_circle_44);
        loginCircle67 = (ImageView) findViewById(R.id.contact_login_circle_67);
    }

    /**
     * Must run after initLayout and, in phone mode, after phoneInput is assigned in onCreate,
     * because the listeners dereference those fields.
     */
    protected void initListener() {
        emailInput.setOnEditorActionListener(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(activity);
            }
        });
        // A second hide 100 ms after setup closes the soft keyboard even if the user never taps
        // the root view.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.hideSoftInput(activity);
            }
        }, 100);
        // Phone mode validates locally and only then asks the server to check the captcha. Email
        // mode does its validation inside sendEmail.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoneLogin) {
                    if (validatePhone()) {
                        checkPictureCode(phone);
                    }
                } else {
                    sendEmail();
                }
            }
        });
        // Starts disabled, and only the watchers below enable it. They check raw lengths, so
        // whitespace-only text enables submit and is then rejected by isNull during validation.
        submitButton.setEnabled(false);
        if (isPhoneLogin) {
            phoneInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (isChinaNumber) {
                        // Formatting applies only while isChinaNumber is true. That flag is
                        // updated on prefill and after a country result in onActivityResult.
                        DeviceTool.formatPhoneInput(phoneInput);//限制输入中国区手机号格式
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Submit needs both the number and the captcha code to be non-empty. The code
                    // watcher below mirrors this check, so an edit to either field keeps the state
                    // correct.
                    if (s.length() > 0) {
                        if (codeInput.getText().length() > 0) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if (phoneInput.getText().length() > 0) {
                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        } else {
            emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Email mode needs only a non-empty address to enable submit.
                    if (s.length() > 0) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        }
        // Tapping the image fetches a new captcha id and image, replacing the current pair.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
    }

    /**
     * Trims before measuring, so text made only of spaces counts as empty.
     */
    protected boolean isNull(EditText value) {
        String s = value.getText().toString();
        s = s.trim();
        if (s == null || s.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * pNo is the formatted number from validatePhone. On failure the code field is cleared, which
     * disables submit through its watcher, and a fresh captcha is loaded so the retry uses a new
     * id.
     */
    private void checkPictureCode(final String pNo) {
        CheckPictureCodeRequest request = new CheckPictureCodeRequest();
        request.phone = pNo;
        request.codeId = captchaId;
        request.code = codeInput.getText().toString().trim();
        NetInterface.sendRequest(activity, request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (!result.isOk()) {
                    returnGetCodeFailed(result.getError());
                    codeInput.setText("");
                    loadCaptcha();
                } else {
                    returnGetCodeOK();
                }
            }
        });
    }

    protected void returnGetCodeFailed(String message) {
        T.showToast(activity, message);
    }

    protected void returnGetCodeOK() {
        //发送验证字段，返回成功 跳转到 ECVerificationCode
        Bundle bundle = new Bundle();
        // Passes the formatted number from validatePhone under mPhone and the fixed value "forget"
        // under action.
        bundle.putString("mPhone", phone);
        bundle.putString("action", "forget");
        ActivityIntentTools.startActivityWithBundle(activity, ECVerificationCodeActivity.class, bundle);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * 加载验证码
     */
    private void loadCaptcha() {
        GetCodeIDRequest request = new GetCodeIDRequest();
        // The spinner replaces the image while the request runs, and both callback branches swap
        // them back.
        codeImage.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        NetInterface.executeAsync(request, new GetCodeIDResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                if (result.isOk()) {
                    // The reply can arrive while the screen is finishing; in that case the success
                    // branch returns before touching views or captchaId.
                    if (ActivityUtils.isActivityFinishing(LoginForgetPasswordActivity.this.activity)) {
                        return;
                    }
                    // The URL is the base from HttpRemoter.getUrlByType(3) plus the localized
                    // getcode_image_url template filled with the id, so captchaId and the shown
                    // image change together.
                    captchaId = ((GetCodeIDResponse) result).id;
                    String url = HttpRemoter.getUrlByType(3) + FlutterMultiLangModel.getFormattedArgs("getcode_image_url", null, ((GetCodeIDResponse) result).id);
                    ImageLoaderUtils.loadImageSized(activity, url, codeImage, 0, false);
                    loadingView.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                } else {
                    // On failure the previous captchaId and image are kept, and the user can tap
                    // the image to retry.
                    loadingView.setVisibility(View.GONE);
                    codeImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the trimmed address in email, which sendEmail uses for the confirmation text and the
     * request. Empty input shows a toast and focuses the field; a pattern mismatch shows a dialog
     * instead.
     */
    private boolean validateEmail() {
        email = emailInput.getText().toString().trim();
        if (isNull(emailInput)) {
            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("account_email_not_be_empty", null));
            emailInput.requestFocus();
            return false;
        }
        if (emailPattern == null) {
            emailPattern = PatternUtils.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }
        Matcher m = emailPattern.matcher(email);
        if (!m.matches()) {
            ShellDialogUtils.showOkDialog(this, FlutterMultiLangModel.getFormattedText("account_please_input_correct_email", null));
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        // phone is cleared first so a failed check never leaves an earlier number behind. Checks
        // run in order: empty number, empty captcha, then the text from DeviceTool.getTextWithoutDashes.
        // The country code is prepended only at the end, with "" when countryCodeUI is null.
        phone = null;
        // The dash-stripped text, computed before the empty checks, is what becomes phone; the raw
        // field text does not.
        String area = DeviceTool.getTextWithoutDashes(phoneInput);
        if (isNull(phoneInput)) {
            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("toast_error_phone_number_can_not_empty", null));
            phoneInput.requestFocus();
            return false;
        }
        if (isNull(codeInput)) {
            AndroidUtils.showToast(getString(R.string.account_verify_code_not_null));
            codeInput.requestFocus();
            return false;
        }
        if (!StringUtils.isEmpty(area)) {
            phone = area;
        } else {
            AndroidUtils.showToast(FlutterMultiLangModel.getFormattedText("toast_error_phone_number_invalid", null));
            return false;
        }
        // Joins the country code and digits through VerifyTools.formatPhone. The result is what
        // checkPictureCode and the verification screen receive.
        phone = VerifyTools.formatPhone(countryCodeUI != null ? countryCodeUI.getCode() : "", phone);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on every resume in phone mode, including the first. Each return to this screen
     * therefore shows a new captcha, and the initial load happens here rather than in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isPhoneLogin) {
            loadCaptcha();
        }
    }

    /**
     * Cancel only closes the dialog. OK sends the reset request for the address captured by
     * validateEmail; on success LoginEmailSentActivity opens with request code 2, which
     * onActivityResult uses to close this screen.
     */
    public void sendEmail() {
        if (validateEmail()) {
            DialogFactory.createNormalDialogWithTitle(activity, FlutterMultiLangModel.getFormattedText("account_confirm_by_email", null),
                    FlutterMultiLangModel.getFormattedArgs("account_send_reset_link_to_email", null, email),
                    FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                        }
                    },
                    FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            SendEmailToResetPasswordRequest request = new SendEmailToResetPasswordRequest();
                            request.email = email;
                            NetInterface.sendRequest(activity, request, new OpenResponse(), new AsynCallback<Response>() {
                                @Override
                                public void callback(Response result) {
                                    if (!result.isOk()) {
                                        // The server's error text is shown as is, and the user
                                        // stays here to try again.
                                        T.showToast(LoginForgetPasswordActivity.this, result.getError());
                                    } else {
                                        Bundle emailBundle = new Bundle();
                                        emailBundle.putString("login_sent_email", email);
                                        ActivityIntentTools.startActivityForResultWithBundle(activity, LoginEmailSentActivity.class, emailBundle, 2);
                                        overridePendingTransition(R.anim.activity_in_from_right,
                                                R.anim.hold);
                                    }
                                }
                            });
                        }
                    });


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only RESULT_OK results are handled here; all others go to the superclass. For request code
     * 2, from the email-sent screen, the result is passed up and this screen finishes. For request
     * code 118 the intent goes to countryCodeUI.handleCountryResult, whose boolean becomes
     * isChinaNumber and drives reformatting of the current number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (requestCode == 2) {
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if (requestCode == 118 && countryCodeUI != null) {
            boolean handle = countryCodeUI.handleCountryResult(requestCode, resultCode, intent);
            isChinaNumber = handle;
            countryCodeUI.formatPhoneInput(phoneInput, handle);
        }

    }


    /**
     * Only the Next IME action, from the email field, triggers sendEmail. Returning false in every
     * case leaves the system's default handling in place.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            sendEmail();
            return false;
        }

        return false;
    }

}
