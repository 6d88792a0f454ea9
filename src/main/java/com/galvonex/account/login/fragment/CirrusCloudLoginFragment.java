/*
 * A login screen that takes an account and a password, checks them, stores them in the user
 * preferences and hands the actual login to a presenter. onCreateView sets up the title bar, the
 * views and the listeners in that order and then starts the entrance animations; onViewCreated
 * then builds the CirrusCloudImpl presenter and starts it, and onResume calls prepareLogin on it
 * each time the screen comes back. The presenter reports back through the ICirrusCloudView
 * callbacks. Those callbacks open the verification-code screen, broadcast a login-succeeded
 * intent, or launch phone binding, and an OK result from binding repeats doLogin. The phone,
 * password, extras and presenter fields are shared with LoginBaseFragment.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.ocrm.im.R;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.iinterface.ICirrusCloudView;
import com.galvonex.account.login.impl.CirrusCloudImpl;
import com.galvonex.account.login.view.LoginAnimationManager;
import com.galvonex.utils.PatternUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ICirrusCloudView so the presenter can call back into this fragment, and
 * OnEditorActionListener so the keyboard action key in either input field can start a login.
 */
public class CirrusCloudLoginFragment extends LoginBaseFragment implements ICirrusCloudView,
        TextView.OnEditorActionListener {
    private View rootView;
    private Button nextButton;
    private View imageView;
    private ImageView passwordVisibleIcon;
    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * True while the password is shown in plain text; it starts false to match the
     * PasswordTransformationMethod set in initView and is flipped only by the eye icon's click
     * listener.
     */
    private boolean passwordShown = false;
    private RelativeLayout bottomLayout;
    private TextView problemView;
    /**
     * The four circle icons are used only by animateTopCircles in onCreateView.
     */
    private ImageView circleIcon73;
    private ImageView circleIcon60;
    private ImageView circleIcon44;
    private ImageView circleIcon67;


    private LinearLayout mainEnterLayout;
    private TextView forgetPasswordView;
    private LinearLayout passwordLayout;
    private LinearLayout loginShowLayout;
    private LinearLayout accountLayout;

    /**
     * 初始化控件
     */
    private void initView(View mCsview) {
        // initListener dereferences accountEdit, nextButton and rootView, so onCreateView must
        // call initView before it.
        rootView = mCsview.findViewById(R.id.root_view);
        nextButton = mCsview.findViewById(R.id.btn_login_next);
        accountEdit = mCsview.findViewById(R.id.et_number);
        accountEdit.setHint(FlutterMultiLangModel.getText("xtlogin_input_jdy_hint_txt", null));

        // Plain text input lets letters and symbols be typed; the allowed format is enforced later
        // by checkInput rather than by the keyboard type.
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        imageView = mCsview.findViewById(R.id.view_image);
        passwordEdit = (EditText) mCsview.findViewById(R.id.password);
        passwordEdit.setSingleLine(true);
        passwordEdit.setSelectAllOnFocus(true);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgetPasswordView = (TextView) mCsview.findViewById(R.id.trouble_logging_click);
        forgetPasswordView.setText(FlutterMultiLangModel.getText("forget_password", null));
        forgetPasswordView.setVisibility(View.GONE);
        circleIcon73 = (ImageView) mCsview.findViewById(R.id.contact_login_circle_73);
        circleIcon60 = (ImageView) mCsview.findViewById(R.id.contact_login_circle_60);
        circleIcon44 = (ImageView) mCsview.findViewById(R.id.contact_login_circle_44);
        circleIcon67 = (ImageView) mCsview.findViewById(R.id.contact_login_circle_67);

        mainEnterLayout = (LinearLayout) mCsview.findViewById(R.id.contact_login_main_enter_root);

        passwordLayout = (LinearLayout) mCsview.findViewById(R.id.password_layout);

        loginShowLayout = mCsview.findViewById(R.id.login_show_lay);
        accountLayout = mCsview.findViewById(R.id.ll_account_layout);

        problemView = mCsview.findViewById(R.id.tv_problem);
        problemView.setVisibility(View.GONE);

        passwordVisibleIcon = (ImageView) mCsview.findViewById(R.id.psw_visiable);

        passwordVisibleIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (passwordShown) {
                    passwordShown = false;
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so each branch puts
                    // it back at the end of the text.
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordShown = true;
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                    passwordVisibleIcon.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }

        });
        bottomLayout = (RelativeLayout) mCsview.findViewById(R.id.login_bottom);
        initThirdLogin(false, mCsview);
        removeLoginType(LoginType.JIND_DOU_YUN);

        // The button starts disabled, and the two watchers below enable it only when both fields
        // have at least one character. They test the raw length, so an account of "   " enables
        // the button, but checkInput trims the text and then rejects it with account_toast_1.
        nextButton.setEnabled(false);
        passwordEdit.setOnEditorActionListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the account watcher below; whichever field changes, the button is
                // enabled only if both fields are non-empty.
                if (s.length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    if (accountEdit.getText().length() <= 0) {
                        nextButton.setEnabled(false);
                    } else {
                        nextButton.setEnabled(true);
                    }
                }
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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

    /**
     * 判断输入框是否为空
     */
    private boolean isEditTextEmpty(EditText mStudentNumberEdit) {
        // The text is trimmed first, so a field holding only whitespace counts as empty.
        String student = mStudentNumberEdit.getText().toString().trim();
        return (student == null || student.length() <= 0);
    }


    /**
     * 判断信息输入完整性
     */
    private boolean checkInput(boolean pwdOK) {
        // phone is cleared first and set again only when every check passes, so a failed check
        // leaves it null. pwdOK decides whether an empty password is also rejected; login passes
        // true.
        phone = null;

        String account = DeviceTool.getTrimmedText(accountEdit);
        if (isEditTextEmpty(accountEdit)) {
            AndroidUtils.showToast(getString(R.string.account_toast_1));
            accountEdit.requestFocus();
            return false;
        }
        if (pwdOK && isEditTextEmpty(passwordEdit)) {
            AndroidUtils.showToast(getString(R.string.account_toast_2));
            return false;
        }
        // The character class matches any CJK ideograph in the range U+4E00 to U+9FA5, or one of
        // the literal characters | % < > & " and '.
        Pattern pattern = PatternUtils.compile("[\\u4e00-\\u9fa5|%<>&\"']");
        Matcher accountMatcher = pattern.matcher(account);

        //账号为空、长度不在4到40之间或者含有中文及特殊字符则输入格式错误
        if (StringUtils.isEmpty(account)
                || account.length() < 4
                || account.length() > 40
                || accountMatcher.find()) {
            AndroidUtils.showToast(getString(R.string.account_toast_3));
            return false;
        } else {
            phone = account;
            return true;
        }
    }


    /**
     * doLogin reads the fields again without checking them, because onActivityResult calls it
     * directly after phone binding. The account is trimmed and the password is not. The account,
     * environment switch, password and cleared open token are all written before
     * loginPresenter.doLogin() runs.
     */
    public void doLogin() {
        ActivityUtils.hideSoftInput(mActivity);

        phone = DeviceTool.getTrimmedText(accountEdit);
        UserPrefs.setLoginAccount(phone);
        MelvenixConfiguration.switchEnvByPath(mActivity, phone);
        password = passwordEdit.getText().toString();

        UserPrefs.setUserAccount(phone);
        UserPrefsCompat.setPassword(password);
        AppSPConfigModule.getInstance().setOpenToken("");
        loginPresenter.doLogin();
    }

    /**
     * 设置监听
     */
    protected void initListener(View mCsview) {
        ((LoginActivity) mActivity).addChangeEnvironment(mCsview.findViewById(R.id.tv_galvonex));

        // The account field shares onEditorAction with the password field, so its keyboard action
        // key also attempts a login.
        accountEdit.setOnEditorActionListener(this);
        if (rootView != null) {
            KeyboardModel.getInstance().addKeyboardListener(rootView, new KeyboardModel.IListener() {
                @Override
                public void onKeyboardShown(int keyboardHeight) {
                    // The keyboard callbacks do nothing while this fragment is hidden. When the
                    // keyboard appears, the entry block slides in; when it hides, the block's top
                    // margin is reset to 0 dp.
                    if (mainEnterLayout == null || isHidden()) {
                        return;
                    }
                    LoginAnimationManager.getInstance().slideInViews(mainEnterLayout, null, null);
                }

                @Override
                public void onKeyboardHidden() {
                    if (mainEnterLayout == null || isHidden()) {
                        return;
                    }

                    // The cast requires mainEnterLayout's parent to be a LinearLayout, or this
                    // throws ClassCastException.
                    LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mainEnterLayout.getLayoutParams();
                    mParams.setMargins(0, Utils.dp2px(mActivity, 0), 0, 0);
                    mainEnterLayout.setLayoutParams(mParams);
                }

                @Override
                public void onKeyboardHeightChanged() {

                }
            });
            // Tapping any empty part of the screen dismisses the keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.hideSoftInput(mActivity);
                }
            });
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideSoftInput(mActivity);
                login();
                // The event is reported on every tap, including taps where checkInput rejected the
                // input and no login started.
                TrackUtil.reportSimpleEvent("reg_login_fightcloud");
            }
        });
    }


    /**
     * 设置标题栏
     */
    protected void initTitleBar(View mCsview) {
        TitleBar titleBar = mCsview.findViewById(R.id.titlebar);
        // An empty title, a hidden back button and a transparent bar with no divider leave a
        // full-screen layout under the status bar.
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setRightBtnTextColor(R.color.fc6);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);

        titleBar.setFullScreenBar(getActivity());
        UIutils.setStatusBarColorSkin(this.getActivity(), R.color.transparent, true);
    }


    /**
     * Shared entry point for the button and the keyboard action: the input must pass
     * checkInput(true) before doLogin runs.
     */
    public void login() {
        if (checkInput(true)) {
            doLogin();
        }
    }

    /**
     * This overload, which takes a new phone value, has no effect in this screen.
     */
    @Override
    public void returnGetCodeOK(String newPhone) {

    }

    @Override
    public void returnGetCodeOK() {
        // Packs the validated phone, the action "active" and the base-class activeToken into the
        // shared extras, then opens the verification-code screen sliding in from the right.
        action = "active";
        extras.putString("mPhone", phone);
        extras.putString("action", action);
        extras.putString("extra_send_flag", null);
        extras.putString("extra_login_activetoken", activeToken);
        ActivityIntentTools.startActivityWithBundle(mActivity, ECVerificationCodeActivity.class, extras);
        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void returnMelveNixAuthOK() {
        // If phone is blank, the account that doLogin saved with setUserAccount is used instead.
        if (StringUtils.isBlank(phone)) {
            phone = UserPrefs.getUserAccount();
        }
        // Stores the account with its environment prefix removed, announces success by broadcast
        // and records "youshang", the same mode the presenter is given in onViewCreated, as the
        // login channel.
        AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));
        Intent intent = new Intent("com.dornemex.xt.login_succeed");
        mActivity.sendBroadcast(intent);

        AppPrefs.setLoginChannel("youshang");
    }

    @Override
    public void onPhoneNotBound() {
        // Request code 10 is matched in onActivityResult, where an OK result repeats the login.
        Intent intent = new Intent(mActivity, MobileBindInputActivity.class);
        intent.putExtra("MobileBindFromWhere", 0);
        intent.putExtra("extra_activity_from", "activity_login_jdy");
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled here. Code 10 repeats doLogin with the fields' current text.
        // Code 2 reads extra_email from data and restarts LoginActivity on the email fragment,
        // finishing this one. Every other code goes to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    doLogin();
                    break;
                case 2:
                    String email = data.getStringExtra("extra_email");
                    extras.putString("extra_email", email);
                    extras.putString("extra_show_fagment", EmailLoginFragment.class.getSimpleName());
                    ActivityIntentTools.startActivityAndFinish(mActivity, LoginActivity.class, extras);
                    mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment framework adds the
        // returned view to the container.
        View mCsview = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) mActivity).setIsShowServerMenu(true);
        initTitleBar(mCsview);
        initView(mCsview);
        initListener(mCsview);

        // A phone value already held by the base class is put into the account field. The password
        // is still empty, so the watcher keeps the button disabled.
        if (!StringUtils.isEmpty(phone)) {
            accountEdit.setText(phone);
        }
        LoginAnimationManager.getInstance().animateTopCircles(circleIcon73, circleIcon60, circleIcon44, circleIcon67);
        LoginAnimationManager.getInstance().animateEntranceFour((TextView) mCsview.findViewById(R.id.tv_galvonex),
                (LinearLayout) mCsview.findViewById(R.id.fl_phone),
                (LinearLayout) mCsview.findViewById(R.id.ll_pwd_root), loginShowLayout, nextButton);
        return mCsview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // accountAuth is a base-class field that may never have been set, hence the null check
        // before release.
        if (accountAuth != null) {
            accountAuth.release();
        }
    }

    @Override
    public void returnMelveNixAuthFailed(String errorCode) {
        // On failure the stripped account name is still saved under login_user_name, just as on
        // success, but no broadcast is sent.
        String loginName = AppPrefs.stripEnvPrefix(phone);
        AppSPConfigModule.getInstance().putString2("login_user_name", loginName);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists only from here on. setView must come before start so that callbacks
        // reach this fragment, and onResume, which runs later, depends on the cast target being
        // CirrusCloudImpl.
        loginPresenter = new CirrusCloudImpl(mActivity);
        loginPresenter.setView(this);
        loginPresenter.setLoginMode("youshang");
        loginPresenter.start();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_NEXT starts a login. Returning false leaves the event unconsumed, so the
        // system's default handling for the action still runs.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            login();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CirrusCloudImpl) loginPresenter).prepareLogin();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
