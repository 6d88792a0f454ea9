/*
 * Phone or account password login screen: it inflates the layout, shows entrance animations, and
 * enables the login button only while both the account and password fields hold text. Submitting,
 * by button or the keyboard's next action, runs tryLogin, then checkInput, then doLogin, which
 * saves the account and password to preferences and then either opens a plugin VPN link or asks
 * the presenter to log in. The presenter is a LoginPhoneImpl created in onViewCreated, and it
 * calls back into returnGetCodeOK and the auth result methods. Those callbacks share phone,
 * password, action, activeToken and the extras bundle, which come from the base class, with the
 * rest of this code. onCreateView must call initViews before initListeners and setupLoginOptions,
 * because both read views that initViews looks up.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.PhoneCountryCodeUI;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.impl.LoginPhoneImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.vpn.base.IVpn;
import com.galvonex.vpn.base.IVpnCallback;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Also serves as the editor-action listener for both input fields, so the keyboard's next key
 * submits the form.
 */
public class PhoneLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {

    /**
     * Taken from the activity when it has a root_view, otherwise from this fragment's own layout;
     * it hosts the keyboard listener and the tap-to-hide-keyboard handler.
     */
    private View rootView;
    private View viewImage;
    private Button nextButton;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private TextView forgetPasswordView;
    private RelativeLayout bottomLayout;
    /**
     * Starts false to match the masked transformation set in initViews; the eye icon flips it
     * together with the transformation.
     */
    private boolean passwordVisible = false;
    private ImageView passwordVisibleIcon;
    /**
     * Created in onCreateView only after initViews and initListeners have run, so those two
     * methods must not touch it.
     */
    private PhoneCountryCodeUI countryCodeUi;
    /**
     * Becomes true when the restored code equals "+86" in onActivityCreated, or whatever the
     * country picker result returns; it is passed on to formatPhoneInput.
     */
    private boolean isChineseCode = true;
    private TitleBar titleBar = null;
    private ImageView circleIcon73;
    private ImageView circleIcon60;
    private ImageView circleIcon44;
    private ImageView circleIcon67;
    private LinearLayout mainEnterRoot;
    private LinearLayout accountLayout;

    private LinearLayout loginShowLayout;
    private LinearLayout passwordLayout;


    /**
     * Presenter callback after a code has been requested: it marks the action as "active" and
     * opens the verification screen, passing the last validated phone and the active token through
     * the shared extras. It does nothing if the fragment has no activity.
     */
    @Override
    public void returnGetCodeOK() {
        if (mActivity == null) {
            return;
        }
        action = "active";
        extras.putString("mPhone", phone);
        extras.putString("action", action);
        // Puts null explicitly, so a send flag left in the reused extras bundle by an earlier call
        // is not carried into this launch.
        extras.putString("extra_send_flag", null);
        extras.putString("extra_login_activetoken", activeToken);

        ActivityIntentTools.startActivityWithBundle(mActivity, ECVerificationCodeActivity.class,
                extras);
        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);

    }

    /**
     * Same as the no-argument variant, except the number passed in wins when it is non-empty; an
     * empty or null mobileno falls back to phone.
     */
    @Override
    public void returnGetCodeOK(String mobileno) {
        if (mActivity == null) {
            return;
        }
        action = "active";
        if (!TextUtils.isEmpty(mobileno)) {
            extras.putString("mPhone", mobileno);
        } else {
            extras.putString("mPhone", phone);
        }
        extras.putString("action", action);
        extras.putString("extra_send_flag", null);
        extras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(mActivity, ECVerificationCodeActivity.class,
                extras);

        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Shows the ErrorMsg_Phone extra of the launching intent in a cancel dialog; a null intent or
     * an empty message shows nothing. The button handler is empty, so pressing it only closes the
     * dialog.
     */
    private void showErrorMessage(final Intent intent) {
        if (intent == null)
            return;

        String errorMsg = intent.getStringExtra("ErrorMsg_Phone");
        if (TextUtils.isEmpty(errorMsg))
            return;

        ShellDialogUtils.showCancelDialog(mActivity, errorMsg, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

    }

    // 此方法，提供单独修改下参数，实现登录方式的差别配置
    private void setupLoginOptions(View view) {

        // onCreateView runs initTitleBar first, so this also hides the language button that
        // initTitleBar just set up.
        TitleBar tabTtile = (TitleBar) view.findViewById(R.id.titlebar);
        tabTtile.getTopRightBtn().setVisibility(View.GONE);
        tabTtile.getTopLeftBtn().setVisibility(View.GONE);
        //是否显示第三方登录

        view.findViewById(R.id.layout_login_bottom_layout).setVisibility(View.GONE);
        //云平台，忘记密码点击功能去掉
        view.findViewById(R.id.login_show_lay).setVisibility(View.GONE);

        // 隐藏国旗按钮，只显示混合账号输入框
        if (countryCodeUi != null) {
            // With the country picker hidden, the field switches to plain text input and full-size
            // layout params with zero margins. This lets it take non-numeric accounts and fill the
            // space the picker used.
            countryCodeUi.hideChooseCode();
            phoneEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            phoneEdit.setHint(FlutterMultiLangModel.getFormattedText("contact_login_mix_input_account", null));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            phoneEdit.setLayoutParams(layoutParams);
        }

        // When feature config supplies this URL, the bottom row is shown again. The
        // forget-password link is hidden there, and the base class's problemText is shown instead;
        // tapping it opens the URL in a web page.
        final String passwordUrl = FeatureConfigsManager.getInstance().getString(
                "loginFieldPasswordUrl", null);

        if (!TextUtils.isEmpty(passwordUrl)) {
            view.findViewById(R.id.login_show_lay).setVisibility(View.VISIBLE);
            forgetPasswordView.setVisibility(View.GONE);
            problemText.setVisibility(View.VISIBLE);
            problemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LightAppUIHelper.startWebByUrl(getActivity(), passwordUrl);
                }
            });
        }

        String sandbox = "";
        if (!TextUtils.isEmpty(sandbox)) {
            final ISandbox isandbox = ServiceLoaderMaster.loadService(ISandbox.class, mActivity.getClassLoader());
            if (isandbox != null) {
                YZJLog.error("ISandbox", "ISandbox auth coming now!!!");

                passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String asciiAll = "^[\\x00-\\xFF]+$";
                        if (source.toString().matches(asciiAll)) {
                            return source;
                        } else {
                            return "";
                        }
                    }
                }});

                isandbox.startAuth(
                        mActivity, new ISandbox.ISandboxCallback() {
                            @Override
                            public void updateAccountCallback(final String account, final String password) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        phoneEdit.setText(account);
                                        passwordEdit.setText(password);

                                        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                                            nextButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    nextButton.performClick();
                                                }
                                            }, 200);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void exit() {

                            }
                        });
            } else {
                YZJLog.error("ISandbox", "can not find ISandbox auth impl !!!");
            }
        }
    }


    private void initViews(View view) {
        // The activity root is preferred so keyboard changes are detected across the whole window,
        // not just this fragment.
        rootView = mActivity.findViewById(R.id.root_view);
        if (rootView == null) {
            rootView = view.findViewById(R.id.root_view);
        }
        nextButton = view.findViewById(R.id.btn_login_next);
        phoneEdit = view.findViewById(R.id.et_number);
        viewImage = view.findViewById(R.id.view_image);

        bottomLayout = view.findViewById(R.id.login_bottom);

        passwordEdit = view.findViewById(R.id.password);
        passwordEdit.setSingleLine(true);
        passwordEdit.setSelectAllOnFocus(true);
        // Starts masked; the eye icon toggle below swaps between this and
        // HideReturnsTransformationMethod.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        forgetPasswordView = view.findViewById(R.id.trouble_logging_click);
        forgetPasswordView.setText(FlutterMultiLangModel.getFormattedText("forget_password", null));

        circleIcon73 = view.findViewById(R.id.contact_login_circle_73);
        circleIcon60 = view.findViewById(R.id.contact_login_circle_60);
        circleIcon44 = view.findViewById(R.id.contact_login_circle_44);
        circleIcon67 = view.findViewById(R.id.contact_login_circle_67);
        mainEnterRoot = view.findViewById(R.id.contact_login_main_enter_root);

        passwordLayout = view.findViewById(R.id.password_layout);
        loginShowLayout = view.findViewById(R.id.login_show_lay);
        accountLayout = view.findViewById(R.id.ll_account_layout);

        accountLayout.setVisibility(View.VISIBLE);

        passwordVisibleIcon = view.findViewById(R.id.psw_visiable);
        passwordVisibleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text after each swap.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });

        initThirdLogin(false, view);
        removeLoginType(LoginBaseFragment.LoginType.PHONE);

        // 注册输入框变化监听器
        nextButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher below: both fields must be non-empty, checked against
                // the other field's current text.
                if (s.length() > 0) {
                    if (phoneEdit.getText().length() > 0) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (passwordEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) mActivity).setIsShowServerMenu(true);
        initTitleBar(view);
        initViews(view);
        initListeners(view);

        // It is bound after the views exist, and before setupLoginOptions, whose null check on
        // countryCodeUi therefore passes on this path.
        countryCodeUi = new PhoneCountryCodeUI(mActivity);
        countryCodeUi.bindViews(view);
        countryCodeUi.setFragment(this);

        LoginAnimationManager.getInstance().animateTopCircles(circleIcon73, circleIcon60,
                circleIcon44, circleIcon67);

        TextView ytTxt = (TextView) view.findViewById(R.id.tv_galvonex);
        LinearLayout phoneRoot = view.findViewById(R.id.fl_phone);
        LinearLayout pwdRoot = view.findViewById(R.id.ll_pwd_root);

        // These views are looked up here only to animate their entrance; the fields set in
        // initViews are reused for the rest.
        LoginAnimationManager.getInstance().animateEntranceFour(ytTxt, phoneRoot, pwdRoot, loginShowLayout, nextButton);

        setupLoginOptions(view);
        // Runs once per view creation, before any auto-login below can send a request.
        DeviceIDManager.getInstance().repairHistoryDeviceId();
        // When the launching intent carries both account and password, they are prefilled. A click
        // on the login button is then posted with a 200 ms delay, which goes through the same
        // tryLogin path as a manual tap. Setting the text also fires the watchers, so the button
        // is enabled by the time the click runs.
        if (mActivity.getIntent() != null
                && mActivity.getIntent().hasExtra("account")
                && mActivity.getIntent().hasExtra("password")) {
            phoneEdit.setText(mActivity.getIntent().getStringExtra("account"));
            passwordEdit.setText(mActivity.getIntent().getStringExtra("password"));
            nextButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextButton.performClick();
                }
            }, 200);
        }
        return view;
    }


    /**
     * Trims before measuring, so a field holding only spaces counts as empty.
     */
    private boolean isEmptyText(EditText mEdit) {


        String content = mEdit.getText().toString().trim();
        if (content == null || content.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Resets phone to null first, so any failed validation leaves no stale number for the
     * presenter callbacks. The checks run in order: empty account (toast and focus), then the
     * password, checked only when checkPassword is true, then an empty trimmed value. Only when
     * all pass does phone receive the trimmed account text.
     */
    private boolean checkInput(boolean checkPassword) {
        phone = null;
        String phoneNumber = DeviceTool.getTrimmedText(phoneEdit);
        boolean passwordLogin = checkPassword;
        if (isEmptyText(phoneEdit)) {
            AndroidUtils.showToast( FlutterMultiLangModel.getFormattedText("toast_error_phone_number_can_not_empty", null));
            phoneEdit.requestFocus();
            return false;
        } else if (passwordLogin && isEmptyText(passwordEdit)) {
            AndroidUtils.showToast(AndroidUtils.getStringRes(R.string.account_toast_2));
            return false;
        } else if (StringUtils.isEmpty(phoneNumber)) {
            AndroidUtils.showToast( FlutterMultiLangModel.getFormattedText("toast_error_phone_number_invalid", null));
            return false;
        } else {
            phone = phoneNumber;
            return true;
        }
    }

    private void tryLogin() {
        boolean isValid = checkInput(true);
        if (isValid) {
            // The user agent is refreshed and pushed to NetManager before the login request, so
            // that request carries the current value.
            HttpUtil.refreshUserAgent();
            NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent());
            doLogin();
        }
    }

    /**
     * Does not re-run checkInput itself; tryLogin is the path that validates before calling here.
     */
    public void doLogin() {
        ActivityUtils.hideSoftInput(mActivity);
        String phoneNumber = DeviceTool.getTrimmedText(phoneEdit);
        phone = phoneNumber;
        // Replaces the trimmed input with a value formatted using the selected country code; every
        // preference write below stores this formatted value.
        phone = VerifyTools.formatPhone(countryCodeUi.getCode(), phone);

        UserPrefs.setCurrentInputUserName(phone);
        // The environment is switched by the formatted account before the login account is saved,
        // so the saves that follow happen after the switch.
        MelvenixConfiguration.switchEnvByPath(mActivity, phone);
        password = passwordEdit.getText().toString();
        UserPrefs.setLoginAccount(phone);
        UserPrefs.setFieldLoginAccount(phone);
        // The password is kept through UserPrefsCompat, and the VPN branch reads it back with
        // getShellKey when connecting.
        UserPrefsCompat.setShellKey(password);
        ShellContextParamsModule.getInstance().setCust3gNo("");

        /** 登录或注册 在true的情况下运行插件栈VPN链路*/
        if (ProductFlavors.isPluginVpnEnabled()) {
            // When the plugin VPN is enabled and its service loads, this method calls connect with
            // an empty callback and does not call loginPresenter.doLogin itself. Only a missing
            // service or a disabled flag leads straight to the presenter.
            final IVpn vpn = ServiceLoaderMaster.loadService(IVpn.class, mActivity.getClassLoader());
            if (vpn != null) {
                vpn.connect(
                        mActivity, UserPrefs.getLoginAccountMigrated(), UserPrefsCompat.getShellKey(), new IVpnCallback() {
                            @Override
                            public void callback(boolean isStart) {
                            }
                        });
            } else {
                loginPresenter.doLogin();
            }
        } else {
            loginPresenter.doLogin();
        }
    }


    /**
     * Sets up a transparent, full-screen title bar with no title or divider; its left button opens
     * the language chooser.
     */
    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);

        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setLeftBtnText(FlutterMultiLangModel.getFormattedText("change_language_title", null));
        titleBar.setLeftTextSize(14);
        titleBar.getTopLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported before the language screen opens.
                TrackUtil.logReport("login_screen_language_button_click");
                Intent configIntent = new Intent(mActivity,
                        ChangeLanguageActivity.class);
                startActivity(configIntent);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });
        titleBar.setLeftBtnTextColor(R.color.fc2);
        titleBar.setFullScreenBar(getActivity());
        UIutils.setStatusBarColorSkinNonFold(getActivity(), R.color.transparent, true);
    }

    /**
     * Reads phoneEdit, nextButton, forgetPasswordView and the titleBar set earlier, so it must
     * follow initViews and initTitleBar.
     */
    protected void initListeners(View view) {
        ((LoginActivity) mActivity).addChangeEnvironment(view.findViewById(R.id.tv_galvonex));
        phoneEdit.setOnEditorActionListener(this);

        if (rootView != null) {
            // Keyboard shown slides the main block and title buttons, and keyboard hidden restores
            // their margins. The isHidden check keeps a hidden instance of this fragment from
            // animating views while another fragment is showing.
            KeyboardModel.getInstance().addKeyboardListener(rootView, new KeyboardModel.IListener() {
                @Override
                public void onKeyboardHeightChanged() {
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterRoot != null && !isHidden()) {
                        LoginAnimationManager.getInstance().resetMarginsAndFadeIn(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    if (mainEnterRoot != null && !isHidden()) {
                        LoginAnimationManager.getInstance().slideInViews(mainEnterRoot, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }
            });

            // Tapping empty background dismisses the keyboard, which in turn fires
            // onKeyboardHidden above.
            rootView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(mActivity);
                }
            });
        }


        // 第一步，点击下一步尝试登录，代表用户输入密码后，可以立即登录
        nextButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(mActivity);
                tryLogin();
            }
        });

        // 点击忘记密码跳转
        forgetPasswordView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These flags go into the shared extras bundle, so later launches from this
                // fragment that reuse extras also carry them.
                extras.putBoolean("isLoginForget", true);
                extras.putString("fromWhere", "PWDERROR");
                extras.putString("extra_phone_no", null);
                ActivityIntentTools.startActivityWithBundle(mActivity, ECRegisterRealActivity.class, extras);
                // The static request code is set after the register screen has been started.
                KdConstantUtil.REQUEST_CODES.requestCodeOne = 4;
                TrackUtil.logReport("[G_forgot_password]login_screen_forgot_password_click");
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });
    }

    /**
     * phone may come from the base class as "code-number". For example, "+86-123" sets the picker
     * code to "+86", makes isChineseCode true and puts "123" in the field. A value with no dash is
     * placed in the field whole.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!StringUtils.isEmpty(phone)) {
            String format = phone;
            int index = format.indexOf("-");
            if (index >= 0) {
                String number = phone.substring(index + 1);
                format = phone.substring(0, index);
                countryCodeUi.setCode(format);
                isChineseCode = "+86".equals(countryCodeUi.getCode());
                phoneEdit.setText(number);
            } else {
                phoneEdit.setText(phone);
            }
        }

        if (!StringUtils.isEmpty(countryName)) {
            countryCodeUi.setCountry(countryName);
        }
        // After the fields are restored, any error message passed by the launcher is shown.
        showErrorMessage(mActivity.getIntent());
    }

    /**
     * Only OK results are handled here; any other result code goes straight to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // An email result relaunches LoginActivity and finishes this one, so the email
                // fragment is shown with the returned address.
                case 2: {
                    String email = data.getStringExtra("extra_email");
                    extras.putString("extra_email", email);
                    extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityAndFinish(mActivity, LoginActivity.class, extras);
                    mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                }
                break;

                // 国家区域选择
                case 118: {
                    isChineseCode = countryCodeUi.handleCountryResult(requestCode, resultCode, data);
                    countryCodeUi.formatPhoneInput(phoneEdit, isChineseCode);
                }

                break;

                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }

                break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // accountAuth comes from the base class and is released only if it was created.
        if (accountAuth != null) {
            accountAuth.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the next action triggers a login attempt. Returning false in every case leaves the
        // event unconsumed, so the keyboard's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            tryLogin();
            return false;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs right after onCreateView returns, so the presenter exists before the
        // delayed auto-login click can fire.
        loginPresenter = new LoginPhoneImpl(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginPhoneImpl) loginPresenter).prepareLogin();
    }

    @Override
    public void returnMelveNixAuthOK() {
        // Falls back to the bound phone when no number was validated on this screen, for example
        // after returning through the verification flow.
        if (StringUtils.isBlank(phone)) {
            phone = UserPrefs.getBindPhone();
        }

        // The user name is saved without its environment prefix, and the login-succeeded broadcast
        // is sent after that write.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));

        // The account type is reset to empty after a successful login from this screen.
        AppPrefs.setLoginAccountType("");
    }

    @Override
    public void returnMelveNixAuthFailed(String account) {
        // Saves the user name even on failure, using the phone field rather than the account
        // argument.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));
    }
}
