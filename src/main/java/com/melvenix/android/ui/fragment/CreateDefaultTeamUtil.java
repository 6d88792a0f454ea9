/*
 * Runs a login for an activity and routes it to home or back to the login screen. start first
 * writes the account, user name and password into prefs, then loginByToken uses a stored token
 * through SchemeUtil if there is one, or else the stored user name and password through
 * MCloudBusiness.auth. After password auth, the config reload callback runs verifyAndRegister,
 * which verifies the user through RegisterFlowUtil and reports back through verifyListener. The
 * fields set in the constructor are the state shared by every step.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.domain.User;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DatabaseMigrateUtils;

public class CreateDefaultTeamUtil {

    public Activity activity;
    public String initialAccount;
    public String userName;
    /**
     * Written to the shell params as the cust 3G number and passed to SchemeUtil.loginByToken as
     * the account.
     */
    public String account;
    /**
     * Holds the stored password read at construction; saveLoginPrefs writes it back and
     * verifyByPassword sends it.
     */
    public String userCode;
    private ShellContextParamsModule shellParams;

    public CreateDefaultTeamUtil(Activity activity, String account) {
        this.activity = activity;
        this.initialAccount = account;
        this.account = account;
        shellParams = ShellContextParamsModule.getInstance();
        userName = UserPrefs.getLoginAccount();
        // The login account is preferred; a blank one falls back to the stored user name.
        if (VerifyTools.isBlank(userName)) {
            userName = UserPrefs.getUserName();
        }
        userCode = UserPrefsCompat.getPassword();
    }

    /**
     * Both outcomes broadcast the login-succeed action and record the login mode and user; only
     * failure also enters home with false.
     */
    private RegisterFlowUtil.VerifyUserListener verifyListener = new RegisterFlowUtil.VerifyUserListener() {
        @Override
        public void onFailed(int error, String errorData) {
            notifyLoginSucceed();
            RegisterFlowUtil.getInstance().enterHome(activity, false);
        }

        @Override
        public void onSuccess(User user) {
            notifyLoginSucceed();
        }
    };

    /**
     * Reacts only to the login-succeed action sent by notifyLoginSucceed and by the token success
     * path.
     */
    private BroadcastReceiver loginSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dornemex.xt.login_succeed")) {
                if (activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    };


    /**
     * 通过token或账号密码登录
     */
    private void loginByToken() {
        // Any current IM connection is dropped before a new login starts.
        IMClient.getInstance().disconnect();
        //验证SHELL TOKEN
        String token = UserPrefs.getToken();
        String secret = UserPrefs.getTokenSecret();
        // A non-empty token picks the token login; otherwise the password login runs, and if
        // either the user name or password is empty no login starts and no callback fires.
        if (!TextUtils.isEmpty(token)) {
            SchemeUtil.loginByToken(activity, token, secret, account, null, new SchemeUtil.LoginByTokenListener() {
                @Override
                public void onLoginSuccess() {
                    // The person cache is reset only when a database migration is pending, before
                    // person info is refreshed.
                    if (DatabaseMigrateUtils.needsDatabaseMigration()) {
                        DatabaseMigrateUtils.resetPersonCache();
                    }
                    LoadingDialog.getInstance().dismissLoading();

                    ActivityIntentTools.notifyPersonInfoUpdated(activity, null,
                            new SchemeUtil.UpdatePersonInfoListener() {
                                @Override
                                public void onPersonInfoUpdated() {
                                    // The login status is reset and home entered before the
                                    // broadcast, and the activity is finished last, so it is still
                                    // live for enterHomeAfterScheme and sendBroadcast.
                                    RuntimeConfig.loginStatus = 0;
                                    RegisterFlowUtil.getInstance().enterHomeAfterScheme(activity);
                                    activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                                    activity.finish();
                                }
                            }, false, true);
                }

                @Override
                public void onLoginFailed(String error) {
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showShortToastText(activity, error);
                    String showFragmentName = PhoneLoginFragment.class.getSimpleName();
                    Bundle bundle = new Bundle();
                    // The bundle tells LoginActivity to show PhoneLoginFragment by its simple
                    // class name.
                    bundle.putString("extra_show_fagment", showFragmentName);
                    ActivityIntentTools.startActivityWithBundle(activity, LoginActivity.class, bundle);
                    String now = UserPrefs.getCurrentInputUserName();
                    // The login data is cleared unless the current input user name has logged in on
                    // this device before.
                    if (!AppPrefs.hasLoginRecord(now)) {
                        ECUtils.clearLoginData(activity);
                    }
                }

                @Override
                public void onLoginFallback() {
                    // A fallback only closes the loading dialog; it neither navigates nor clears
                    // data.
                    LoadingDialog.getInstance().dismissLoading();
                }
            }, false);
        } else {
            //走账号名密码登录流程
            String userName = UserPrefs.getUserName();
            String pwd = UserPrefsCompat.getPassword();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                MCloudBusiness.auth(activity, new MCloudBusiness.AuthDelegate() {

                    @Override
                    public boolean onLoginFailed(Response response) {
                        super.onLoginFailed(response);
                        // Both branches return true. On failure the loginSucceeded flag is reset
                        // and the dialog closed. On success the flow continues in shouldReloadConfig.
                        if (!response.isSuccess()) {
                            RuntimeConfig.loginSucceeded = false;
                            showError(response.getError().getErrorMessage());
                            LoadingDialog.getInstance().dismissLoading();
                        }
                        return true;
                    }

                    @Override
                    public boolean shouldReloadConfig() {
                        // Password login goes on here: verification and registration start from
                        // the config reload callback rather than a success callback.
                        verifyAndRegister();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Puts the constructor's values back into prefs, so the password path in loginByToken reads
     * the same user name and password.
     */
    private void saveLoginPrefs() {
        shellParams.setCust3gNo(account);
        UserPrefs.setUserName(userName);
        UserPrefsCompat.setPassword(userCode);
    }

    private void notifyLoginSucceed() {
        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        // Records login mode 0 and the user name from the constructor for later reads.
        AppSPConfigModule.getInstance().putInt2("login_mode", 0);
        AppSPConfigModule.getInstance().putString2("login_user_name", userName);
    }

    /**
     * 验证并注册
     */
    private void verifyAndRegister() {
        FoldUtils.finishSelf();
        String token = UserPrefs.getToken();
        // The register-flow flag is set before verification so it is already on while
        // RegisterFlowUtil runs.
        RuntimeConfig.inRegisterFlow = true;
        // Blank covers a null or empty token; then the user name and password from the constructor
        // are verified instead.
        if (!StringUtils.isBlank(token)) {
            RegisterFlowUtil.getInstance().verifyByToken(activity,verifyListener, true);
        } else {
            RegisterFlowUtil.getInstance().verifyByPassword(activity, userName, userCode, verifyListener, true);
        }
    }

    public void start() {
        // The prefs must be saved before loginByToken, which reads the user name and password back
        // from prefs.
        saveLoginPrefs();
        loginByToken();
    }

    private void showError(String msg) {
        ToastUtils.showToastText(activity, msg, 0);
    }
}
