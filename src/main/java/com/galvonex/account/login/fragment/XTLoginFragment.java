/*
 * A password-only login screen for a returning user whose name and avatar come from Me and whose
 * account name is read from stored config, so the user types only a password. onCreateView builds
 * the title bar, views, listeners and data in that order, then starts the entry animations.
 * onViewCreated creates the LoginPhoneImpl presenter, and onResume prepares it. A login tap saves
 * the account and password to prefs, then logs in either through an IVpn service or through the
 * presenter. The presenter reports back through returnMelveNixAuthOK or returnMelveNixAuthFailed.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.ocrm.im.R;
import com.galvonex.ProductFlavors;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.impl.LoginPhoneImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.ServiceLoaderMaster;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.sandbox.auth.SandboxAuthCallback;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.KdConstantUtil;
import com.galvonex.vpn.base.IVpn;
import com.galvonex.vpn.base.IVpnCallback;
import com.galvonex.web.ui.LightAppUIHelper;

public class XTLoginFragment extends LoginBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView loginNameView;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView troubleLoggingView;

    /**
     * Singleton captured once at construction; saveLoginPrefs writes the open_eid value into it on
     * every login attempt.
     */
    private ShellContextParamsModule shellContextParams = ShellContextParamsModule.getInstance();

    private ImageView portraitView;
    private ImageView pswVisibleView;

    /**
     * Starts false to match the masked password field; only the eye icon's click listener flips
     * it, and each flip swaps the transformation method and icon together.
     */
    private boolean passwordVisible = false;

    /** 新版名片登录页-装饰view start */
    private ImageView circle73View;
    private ImageView circle60View;
    private ImageView circle44View;
    private ImageView circle67View;
    /** 新版名片登录页-装饰view end */

    private int rootViewHeight;

    /**
     * 整个登录页布局
     */
    private View rootView;

    /** 新版名片登录页主要扫码和用其他方式登录入口区域 start */
    private LinearLayout loginShowLayout;
    private LinearLayout contactEnterRoot;
    private TextView codeLoginView;
    /** 新版名片登录页主要扫码和用其他方式登录入口区域 end */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.act_contact_login_main, container, false);
        ((LoginActivity) mActivity).setIsShowServerMenu(true);
        // Order matters: initListeners and initData use the fields assigned in initViews, so they
        // must run after it.
        initTitleBar(view);
        initViews(view);
        initListeners(view);
        initData();

        /** 新版名片登录页-顶部装饰view动画 start */
        LoginAnimationManager.getInstance().animateTopCircles(circle73View, circle60View, circle44View, circle67View);
        /** 新版名片登录页-顶部装饰view动画 end */

        /** 登录主体区域动画 */
        LoginAnimationManager.getInstance().animateLoginFormIn(
                view.findViewById(R.id.view_image),
                view.findViewById(R.id.login_name),
                view.findViewById(R.id.ll_pwd_root),
                loginShowLayout,
                loginButton);

        // Runs after initViews because it reassigns the click listener that initViews put on
        // troubleLoggingView.
        initForgotPasswordLink(view);

        // 尝试修复历史不一致的 deviceid
        DeviceIDManager.getInstance().repairHistoryDeviceId();
        return view;
    }

    private void initForgotPasswordLink(View view) {
        View bottom = view.findViewById(R.id.layout_login_bottom_layout);
        // The bottom layout is hidden on every creation, whatever the config holds.
        bottom.setVisibility(View.GONE);

        troubleLoggingView.setVisibility(View.GONE);
        // 忘记密码链接
        final String passwordUrl = FeatureConfigsManager.getInstance().getConfigValue("loginFieldPasswordUrl", null);

        if (!TextUtils.isEmpty(passwordUrl)) {
            troubleLoggingView.setVisibility(View.VISIBLE);
            // This replaces the fragment-wide listener from initViews, so with a URL configured a
            // tap opens the web page rather than showProblemDialog; without a URL the view is gone
            // and cannot be tapped.
            troubleLoggingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LightAppUIHelper.startWebByUrl(getActivity(), passwordUrl);
                }
            });
        }
    }

    private void initViews(View view) {

        rootView = view.findViewById(R.id.root_view);

        loginNameView = (TextView) view.findViewById(R.id.login_name);

        troubleLoggingView = (TextView) view.findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setOnClickListener(this);

        loginButton = (Button) view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        passwordEdit = (EditText) view.findViewById(R.id.password);
        portraitView = (ImageView) view.findViewById(R.id.lg_portrait);

        pswVisibleView = (ImageView) view.findViewById(R.id.psw_visiable);
        // Toggles between masked and plain text; after each swap the cursor is put back at the
        // end, so for an 8-character password it lands at position 8.
        pswVisibleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    pswVisibleView.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    pswVisibleView.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });

        /** 新版名片登录页-顶部装饰view start */
        circle73View = view.findViewById(R.id.contact_login_circle_73);
        circle60View = view.findViewById(R.id.contact_login_circle_60);
        circle44View = view.findViewById(R.id.contact_login_circle_44);
        circle67View = view.findViewById(R.id.contact_login_circle_67);
        /** 新版名片登录页-顶部装饰view end */

        /** 新版名片登录页主要扫码和用其他方式登录入口区域 start */
        loginShowLayout = (LinearLayout) view.findViewById(R.id.login_show_lay);
        contactEnterRoot = (LinearLayout) view.findViewById(R.id.contact_login_main_enter_root);
        initThirdLogin(true, view);
        removeLoginType(LoginType.PHONE);
        codeLoginView = view.findViewById(R.id.tv_code_login);
        // Hidden at start, but it still gets this fragment as listener, so if it is shown later a
        // tap reaches the tv_code_login case of onClick.
        codeLoginView.setVisibility(View.GONE);
        codeLoginView.setOnClickListener(this);
        /** 新版名片登录页主要扫码和用其他方式登录入口区域 end */

        UIutils.setFullScreen(getActivity());
        UIutils.setStatusBarColorSkinNonFold(getActivity(), R.color.transparent, true);
    }

    private void initListeners(View view) {
        ((LoginActivity) mActivity).addChangeEnvironment(portraitView);
        if (null != rootView) {
            // Moves the contact entry area with the keyboard: it slides up by an offset when the
            // keyboard opens and its top margin is restored when the keyboard closes. Both
            // callbacks skip the work while this fragment is hidden behind another one.
            KeyboardModel.getInstance().addKeyboardListener(rootView, new KeyboardModel.IListener() {
                @Override
                public void onKeyboardHeightChanged() {
                }

                @Override
                public void onKeyboardShown(int height) {
                    if (null != contactEnterRoot && !isHidden()) {
                        // only when keyboard shown
                        LoginAnimationManager.getInstance().slideInViewsWithOffset(contactEnterRoot, null, null, -40, 38);
                    }
                }

                @Override
                public void onKeyboardHidden() {
                    // Guards against the keyboard closing while the activity is being torn down or
                    // the view was never found.
                    if (null != mActivity && !mActivity.isFinishing() && null != contactEnterRoot && !isHidden()) {
                        LinearLayout.LayoutParams contactEnterRootParams = (LinearLayout.LayoutParams) contactEnterRoot.getLayoutParams();
                        // Resets the top margin to 78 dp; on a density-3 screen that is 234 px.
                        contactEnterRootParams.setMargins(0, Utils.dp2px(mActivity, 78), 0, 0);
                        contactEnterRoot.setLayoutParams(contactEnterRootParams);
                    }
                }
            });

            // Tapping empty space on the page closes the soft keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(mActivity);
                }
            });
        }

        // The button stays disabled until the password field has at least one character.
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
                // Any non-empty text enables the button, whitespace included; for "   " the button
                // turns on, but onClick's blank check then shows the empty-password dialog.
                int length = s.length();
                if (length > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must run before the VPN branch of onClick, which reads back the field login account written
     * here. phone comes from initData, and password is stored through setShellKey.
     */
    private void saveLoginPrefs() {

        password = passwordEdit.getText().toString();

        // 记录上次登录的用户名和密码
        UserPrefs.setLoginAccount(phone);
        UserPrefs.setFieldLoginAccount(phone);
        UserPrefsCompat.setShellKey(password);
        UserPrefs.setCurrentInputUserName(phone);
        loginPresenter.setLoginMode(AppPrefs.getLoginAccountType());
        String openEid = AppSPConfigModule.getInstance().getString2("open_eid");
        shellContextParams.setCust3gNo(openEid);
    }

    private void loadPortrait() {

        // A non-blank photo URL is converted to an avatar URL; a blank one is handed to the loader
        // unchanged along with the login_tip_logo drawable.
        String url = Me.get().photoUrl;
        if (!StringUtils.isBlank(url)) {
            url = ImageUtils.getAvatarUrl(Me.get().photoUrl);
        }
        ImageLoaderUtils.loadCircleAvatar(mActivity, url, portraitView, R.drawable.login_tip_logo,false);
    }

    /**
     * Left empty: this password screen does nothing with verification-code results.
     */
    @Override
    public void returnGetCodeOK() {

    }

    @Override
    public void returnGetCodeOK(String vkey) {
    }

    /**
     * The broadcast is sent only while the activity is still alive.
     */
    @Override
    public void returnMelveNixAuthOK() {
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        }
    }

    /**
     * Shows the message, sends the same broadcast action as the OK path if the activity is alive,
     * then calls enterHome with false.
     */
    @Override
    public void returnMelveNixAuthFailed(String msg) {
        AndroidUtils.showToast(msg);
        if (!ActivityUtils.isActivityFinishing(mActivity)) {
            mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        }
        RegisterFlowUtil.getInstance().enterHome(mActivity,false);
    }

    private void initData() {
        UserPrefs.getBindPhone().trim().toString();
        // Supplies the account used by saveLoginPrefs and by the code-login extras; the greeting
        // shows Me's name, not this value.
        phone = AppSPConfigModule.getInstance().getString2("login_user_name");
        loginNameView.setText("Hi，" + Me.get().name);
        loadPortrait();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The login path, also reached from the keyboard's GO action: it validates, saves
                // prefs and sets the language, then logs in.
                String passwordStr = passwordEdit.getText().toString();
                // isBlank rejects whitespace-only input that the TextWatcher let through.
                if (StringUtils.isBlank(passwordStr)) {

                    ShellDialogUtils.showOkDialog(mActivity, FlutterMultiLangModel.getFormattedText("alert_password_is_empty", null));
                } else {
                    // 隐藏键盘
                    ActivityUtils.hideSoftInput(mActivity);

                    saveLoginPrefs();
                    // Sets the network layer's language to the effective app language before any
                    // login call is made.
                    NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
                    // VPN 登录逻辑
                    if (ProductFlavors.isVpnLoginFlavor()) {
                        IVpn service = ServiceLoaderMaster.loadService(IVpn.class, mActivity.getClassLoader());
                        if (service != null) {
                            // 根据用户输入的账号来登录
                            String userAccount = UserPrefs.getFieldLoginAccount();
                            service.login(mActivity, userAccount, passwordEdit.getText().toString(), new IVpnCallback() {
                                @Override
                                public void onFailure(int code, String msg) {
                                    super.onFailure(code, msg);
                                }

                                @Override
                                public void onSuccess(String msg) {
                                    super.onSuccess(msg);
                                }
                            });
                        } else {
                            loginPresenter.doLogin();
                        }
                    } else {
                        loginPresenter.doLogin();
                    }
                }
                break;
            case R.id.trouble_logging_click:
                showProblemDialog();
                break;
            case R.id.tv_code_login:
                // extras is the same bundle object each time, so these keys stay in it and also
                // travel with later launches such as the one in onActivityResult.
                extras.putBoolean("isLoginForget", true);
                extras.putString("fromWhere", "PWDERROR");// 从密码登录进入
                extras.putString("extra_phone_no", null);// 代表无注册手机号码
                extras.putString("mPhone", phone);
                ActivityIntentTools.startActivityWithBundle(mActivity, ECRegisterRealActivity.class, extras);
                KdConstantUtil.REQUEST_CODES.requestCodeOne = 0x4;
                /*埋点*/
                TrackUtil.logReport("[G_forgot_password]login_screen_forgot_password_click");
                // Called right after starting the activity so the slide-in transition applies to
                // that launch.
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 2 is handled here: it reopens LoginActivity showing
        // EmailLoginFragment with the returned email. Other OK results are dropped, and every
        // non-OK result goes to the base class.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 2) {
                String email = data.getStringExtra("extra_email");
                extras.putString("extra_email", email);
                extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                ActivityIntentTools.startActivityWithBundle(mActivity, LoginActivity.class, extras);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO calls onClick directly rather than performClick, so it runs even while the button is
        // disabled; the blank check still guards it. Returning false leaves the default editor
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            onClick(loginButton);
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after onCreateView, so onClick and onResume can rely on
        // it; onResume's cast to LoginPhoneImpl holds because of this line.
        loginPresenter = new LoginPhoneImpl(mActivity);
        loginPresenter.setView(this);
        loginPresenter.start();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginPhoneImpl) loginPresenter).prepareLogin();
        // 沙箱认证登录逻辑
        if (!TextUtils.isEmpty("")) {
            ISandbox service = ServiceLoaderMaster.loadService(ISandbox.class, mActivity.getClassLoader());
            if (service != null) {
                YZJLog.error("ISandbox", "ISandbox auth coming now!!!");
                passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100) {}});
                service.auth(mActivity, new SandboxAuthCallback() {
                    @Override
                    public void onSuccess(String name, String password) {
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                            if (password.length() > 100) {
                                password = password.substring(0, 100);
                            }
                            new Handler(Looper.getMainLooper()).post(new PasswordAutoFillTask(name, password,
                                    XTLoginFragment.this));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        AndroidUtils.showToast(msg);
                        requireActivity().finish();
                    }
                });
            } else {
                YZJLog.error("ISandbox", "can not find ISandbox auth impl !!!");
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the root height once, the first time a focus change finds it positive.
        if (rootViewHeight <= 0) {
            rootViewHeight = rootView.getHeight();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the launching intent, so an error passed in by whoever started the login activity
        // is shown once the activity exists.
        showErrorFromIntent(mActivity.getIntent());
    }

    private void showErrorFromIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing or empty ErrorMsg_Xt extra means no dialog; otherwise the message is shown in
        // a cancel dialog whose button does nothing beyond closing it.
        String errorMsg = intent.getStringExtra("ErrorMsg_Xt");
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        ShellDialogUtils.showCancelDialog(mActivity, errorMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    TitleBar titleBar = null;

    /**
     * Makes the bar transparent and shows only the right switch button. A tap closes the keyboard,
     * then after 200 ms asks the LoginActivity to swap in PhoneLoginFragment, so the swap runs
     * after the hide request.
     */
    protected void initTitleBar(View root) {
        titleBar = (TitleBar) root.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        titleBar.getBtnRightSwitch().setVisibility(View.VISIBLE);
        titleBar.getBtnRightSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                ActivityUtils.hideSoftInput(mActivity);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((LoginActivity)mActivity).changeOrNewFragment(PhoneLoginFragment.class.getSimpleName());
                    }
                }, 200);
            }
        });
        titleBar.setFullScreenBar(getActivity());


        UIutils.setStatusBarColorSkinNonFold(getActivity(), R.color.transparent, true);
    }

    /**
     * Runs on the main looper. Setting the text fires the TextWatcher, which enables the button;
     * when both name and text are non-empty it then clicks the button, driving the normal onClick
     * login path.
     */
    private static class PasswordAutoFillTask implements Runnable {
        @Override
        public void run() {
            // 自动填充密码
            owner.passwordEdit.setText(text);
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(text)) {
                owner.loginButton.performClick();
            }
        }

        private String userName;
        private String text;
        private XTLoginFragment owner;

        public PasswordAutoFillTask(String userName, String text, XTLoginFragment owner) {
            this.userName = userName;
            this.text = text;
            this.owner = owner;
        }
    }
}
