/*
 * Drives the email-and-password login screen inside LoginActivity, reusing a layout whose ids name
 * a phone number, with the country-code chooser and the forgot-password link hidden. The login
 * button is enabled only while both fields hold text. login() validates the input, writes the
 * account and password to preferences and asks the LoginEmailImpl presenter created in
 * onViewCreated to log in. The presenter answers through returnMelveNixAuthOK or
 * returnMelveNixAuthFailed, and both store the user name and send a login broadcast. A keyboard
 * listener on the root view slides the entry area while the soft keyboard is shown and restores it
 * when the keyboard hides.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.activity.LoginForgetPasswordActivity;
import com.galvonex.account.login.impl.LoginEmailImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.utils.PatternUtils;

import java.util.regex.Pattern;

/**
 * 邮箱登录Fragment
 *
 */

public class EmailLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView forgetPasswordText;
    private Button loginButton;
    private View rootView;
    private View imageContainer;
    private LinearLayout accountLayout;
    private LinearLayout passwordLayout;
    private LinearLayout loginShowLayout;
    private LinearLayout enterRootLayout;
    private RelativeLayout bottomLayout;
    private ImageView circleImage73;
    private ImageView circleImage60;
    private ImageView circleImage44;
    private ImageView circleImage67;
    /**
     * Process-wide singletons; spConfig is read in onResume to decide whether the password field
     * is cleared.
     */
    private ShellContextParamsModule contextParams = ShellContextParamsModule.getInstance();
    private ShellSPConfigModule spConfig = ShellSPConfigModule.getInstance();
    /**
     * Set only by login() and read by saveLoginInfo, so the stored user name is the last address
     * that passed validation.
     */
    private String email;
    private String loginSource;
    private ImageView passwordToggle;
    /**
     * Starts false to match the PasswordTransformationMethod that initViews applies, so the first
     * toggle tap reveals the password.
     */
    private boolean passwordVisible = false;
    /**
     * Compiled on the first login() that gets past the empty checks, then reused for every later
     * attempt.
     */
    private Pattern emailPattern;
    TitleBar titleBar = null;
    /**
     * Hides the keyboard through ActivityUtils first; login() then runs its own hideKeyboard,
     * which does nothing once no view holds focus or the input method is inactive.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_login_next) {
                ActivityUtils.hideSoftInput(mActivity);
                login();
            }
        }
    };


    /**
     * Request code 2 is the code passed when LoginForgetPasswordActivity is opened, both here and
     * in the base class's problem dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 忘记密码，返回邮箱地址取得焦点
                    String userName = data.getStringExtra("extra_email");
                    // A missing or empty address leaves the field as it is and shows no toast.
                    if (!TextUtils.isEmpty(userName)) {
                        emailEdit.setText(userName);
                        ToastUtils.showToastText(mActivity, FlutterMultiLangModel.getFormattedText("toast_please_input_new_psd", null), Toast.LENGTH_LONG);
                    }
                    break;
                default:
                    // Other request codes, and any result that is not OK, go to the base class
                    // unchanged.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 弹出软键盘
     */
    private void showKeyboard() {
        // Flags 0 asks for the keyboard on the email field without forcing it; onCreateView calls
        // this once.
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(emailEdit, 0);
    }

    /**
     * 校验邮箱和密码后发起登录
     */
    public void login() {
        hideKeyboard();
        email = emailEdit.getText().toString();
        password = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(email)) {
            ShellDialogUtils.showOkDialog(mActivity, FlutterMultiLangModel.getFormattedText("account_email_address_cannot_empty", null));
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ShellDialogUtils.showOkDialog(mActivity, FlutterMultiLangModel.getFormattedText("alert_password_is_empty", null));
            return;
        }
        if (emailPattern == null) {
            emailPattern = PatternUtils.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }
        if (!emailPattern.matcher(email).matches()) {
            ShellDialogUtils.showOkDialog(mActivity, FlutterMultiLangModel.getFormattedText("account_please_input_correct_email", null));
            return;
        }
        // Only input that passed every check is stored. The environment is switched by the email
        // before the presenter gets the login source and before the user name and password are
        // saved.
        UserPrefs.setLoginAccount(email);
        MelvenixConfiguration.switchEnvByPath(mActivity, email);
        loginPresenter.setLoginSource(loginSource);
        UserPrefs.setUserName(email);
        UserPrefsCompat.setPassword(password);
        // phone is the base-class account field shared with the other login modes, so the email is
        // copied into it before doLogin().
        phone = email;
        loginPresenter.doLogin();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Does nothing when no view has focus or the input method manager is inactive, so it is
        // harmless to call repeatedly.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * Gives a transparent title bar with no title, back button or divider. The dedicated register
     * button replaces the standard right button; tapping it reports two tracking events, then
     * opens ECRegisterRealActivity sliding in from the right.
     */
    protected void initTitleBar(View view) {
        titleBar = view.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setRightBtnText(FlutterMultiLangModel.getFormattedText("btn_dialog_register", null));
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        titleBar.getBtnRightRegister().setVisibility(View.VISIBLE);

        titleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.logReport("邮箱登录");
                TrackUtil.reportSimpleEvent("reg_login_click");
                Intent intent = new Intent(mActivity, ECRegisterRealActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.hold);
            }
        });
        // Extends the content under the status bar and makes the bar transparent, matching the
        // transparent action bar set above.
        titleBar.setFullScreenBar(getActivity());
        UIutils.setStatusBarColorSkin(getActivity(), R.color.transparent, true);
    }

    /**
     * Must run before initListeners, which uses the views found here without null checks.
     */
    private void initViews(View view) {
        View llChooseCode = view.findViewById(R.id.ll_choose_code);
        llChooseCode.setVisibility(View.GONE);
        //把邮箱的edit抓取到,命名依旧采用号码不修改；
        rootView = view.findViewById(R.id.root_view);
        // The email goes into the et_number field; the fixed layout params fill the parent with
        // zero margins, which spaces it out differently from how the layout sets it up.
        emailEdit = view.findViewById(R.id.et_number);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        emailEdit.setLayoutParams(layoutParams);
        emailEdit.setHint(FlutterMultiLangModel.getFormattedText("account_hint_input_email_address", null));
        emailEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setSingleLine(true);
        passwordEdit = view.findViewById(R.id.password);
        passwordEdit.setSingleLine(true);
        // Focusing the password field again selects all of its text, so typing replaces the old
        // value.
        passwordEdit.setSelectAllOnFocus(true);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginButton = view.findViewById(R.id.btn_login_next);
        loginButton.setOnClickListener(loginClickListener);
        forgetPasswordText = view.findViewById(R.id.trouble_logging_click);
        forgetPasswordText.setVisibility(View.GONE);

        imageContainer = view.findViewById(R.id.view_image);
        circleImage73 = view.findViewById(R.id.contact_login_circle_73);
        circleImage60 = view.findViewById(R.id.contact_login_circle_60);
        circleImage44 = view.findViewById(R.id.contact_login_circle_44);
        circleImage67 = view.findViewById(R.id.contact_login_circle_67);

        enterRootLayout = view.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = view.findViewById(R.id.password_layout);
        loginShowLayout = view.findViewById(R.id.login_show_lay);
        accountLayout = view.findViewById(R.id.ll_account_layout);
        passwordToggle = view.findViewById(R.id.psw_visiable);
        // Swaps between masked and plain text and changes the eye icon to match. Setting the
        // selection to the text length puts the cursor back at the end after each swap.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });

        bottomLayout = view.findViewById(R.id.login_bottom);
        // initThirdLogin fills the base list with PHONE, WE_CHAT and EMAIL; EMAIL is removed
        // afterwards so the switch dialog offers only the other modes. The removal must follow
        // initThirdLogin, which would otherwise add EMAIL back.
        super.initThirdLogin(false, view);
        removeLoginType(LoginType.EMAIL);
    }

    /**
     * Steps run in order: inflate the layout, enable the server menu (the cast assumes the host is
     * LoginActivity), set up the title bar, then the views, then the listeners, then request the
     * keyboard, prefill the email and start the animations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) mActivity).setIsShowServerMenu(true);
        initTitleBar(view);
        initViews(view);
        initListeners(view);
        showKeyboard();

        // Uses the same extra_email key as the forgot-password result. The address is set after
        // the text watchers exist, so with an empty password the button stays disabled.
        String newEmail = mActivity.getIntent().getStringExtra("extra_email");
        if (!TextUtils.isEmpty(newEmail)) {
            ToastUtils.showToastText(mActivity, FlutterMultiLangModel.getFormattedText("toast_please_input_new_psd", null), Toast.LENGTH_LONG);
            emailEdit.setText(newEmail);
        }
        LoginAnimationManager.getInstance().animateTopCircles(circleImage73, circleImage60, circleImage44, circleImage67);
        LoginAnimationManager.getInstance().animateEntranceFour((TextView) view.findViewById(R.id.tv_galvonex),
                (LinearLayout) view.findViewById(R.id.fl_phone),
                (LinearLayout) view.findViewById(R.id.ll_pwd_root),
                loginShowLayout,
                loginButton);

        return view;
    }

    /**
     * 设置输入框与按钮的监听，并根据键盘的弹出和收起调整登录区域
     *
     * @param view
     */
    private void initListeners(View view) {
        ((LoginActivity) mActivity).addChangeEnvironment(view.findViewById(R.id.tv_galvonex));
        // Both fields route IME actions to onEditorAction.
        emailEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);

        // Without a root view, neither the keyboard listener nor the tap-to-dismiss handler is
        // installed.
        if (rootView != null) {
            KeyboardModel.getInstance().addKeyboardListener(rootView, new KeyboardModel.IListener() {

                @Override
                public void onKeyboardShown(int keyboardHeight) {

                    // The isHidden check stops a hidden fragment from animating views while
                    // another login fragment is on screen; titleBar must already be set by
                    // initTitleBar.
                    if (enterRootLayout != null && !isHidden()) {
                        LoginAnimationManager.getInstance()
                                .slideInViews(enterRootLayout, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }

                }

                @Override
                public void onKeyboardHidden() {
                    if (enterRootLayout != null && !isHidden()) {
                        LoginAnimationManager.getInstance()
                                .resetMarginsAndFadeIn(enterRootLayout, titleBar.getTopLeftBtn(), titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardHeightChanged() {

                }
            });

            // Tapping empty background closes the keyboard, which in turn fires onKeyboardHidden
            // above.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(mActivity);
                }
            });
        }


        // Writes into the shared extras bundle, which parseIntent may have filled from the
        // launching intent. The screen is opened with request code 2 so that onActivityResult can
        // pick up the returned address.
        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extras.putBoolean("extra_phone_forget", false);
                extras.putString("extra_phone_no", null);
                ActivityIntentTools.startActivityForResultWithBundle(mActivity, LoginForgetPasswordActivity.class, extras,
                        2);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right,
                        R.anim.hold);
            }
        });
        // Starts disabled; the two watchers below turn it on only when both fields are non-empty.
        // For example, password "x" with email "" stays disabled, and typing "a" into the email
        // then enables it.
        loginButton.setEnabled(false);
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
                // Checks raw length only, so whitespace counts as content; the format check is
                // left to login().
                if (s.length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    String email = emailEdit.getText().toString();
                    if (email.length() > 0) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }

            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the password watcher, with the roles of the two fields swapped.
                if (s.length() <= 0) {
                    loginButton.setEnabled(false);
                } else {
                    String password = passwordEdit.getText().toString();
                    if (password.length() > 0) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 监听键盘的"前往"与"下一项"动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false in every case, so the default handling of the action still runs after
        // login() or the focus move.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                login();
                break;
            case EditorInfo.IME_ACTION_NEXT:
                // The Next action from the email field moves focus to the password instead of
                // leaving it to the default focus search.
                passwordEdit.requestFocus();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void returnMelveNixAuthOK() {
        // Stores the user name and sends the broadcast first, then overwrites the saved login info
        // with an empty string.
        saveLoginInfo();
        AppPrefs.setLoginInfo("");
    }

    @Override
    public void returnMelveNixAuthFailed(String msg) {
        // Runs the same saveLoginInfo step as the success path, then hands control to
        // RegisterFlowUtil.enterHome with false.
        saveLoginInfo();
        RegisterFlowUtil.getInstance().enterHome(mActivity, false);
    }

    /**
     * 保存登录用户名并广播登录成功
     */
    private void saveLoginInfo() {
        // stripEnvPrefix is applied to the email before it is saved under login_user_name; the
        // intent carries only the action, with no extras.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(email));
        Intent intent = new Intent("com.dornemex.xt.login_succeed");
        mActivity.sendBroadcast(intent);
    }

    /**
     * The code-request callbacks are left empty because this screen never asks for a verification
     * code.
     */
    @Override
    public void returnGetCodeOK() {

    }

    @Override
    public void returnGetCodeOK(String msg) {

    }

    @Override
    public void onResume() {
        // Unless remember-password is on, the password is cleared on every resume, and the watcher
        // then disables the button. The cast to LoginEmailImpl relies on onViewCreated having run
        // before onResume.
        super.onResume();
        if (!spConfig.isRememberPassword()) {
            passwordEdit.setText("");
        }
        ((LoginEmailImpl) loginPresenter).prepareLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created after onCreateView returns, so it exists before the user can
        // trigger login().
        loginPresenter = new LoginEmailImpl(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
