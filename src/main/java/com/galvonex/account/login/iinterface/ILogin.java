/*
 * Drives login for one activity and reports the results to an ILoginBaseView. doLogin hands the
 * account login to MCloudBusiness; its delegate hooks call verifyUser to reload the user and enter
 * the home screen, and they sort failures by error code into view callbacks or dialogs.
 * Not-activated and domain-authentication errors go through handleLoginError or showDomainAuthTips
 * to dialogs whose confirm button requests or resends a verification code, and success comes back
 * through returnGetCodeOK. loginByThirdToken is a separate entry that falls back to a token saved
 * from a scheme link. The view must be set through setView before the callbacks that report
 * results run, because they dereference it.
 */
package com.galvonex.account.login.iinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.message.openserver.CheckCodeAndSendAgainRequest;
import com.dornemex.eas.eclite.message.openserver.OpenReacquireCodeRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.business.MCloudBusiness;
import com.dornemex.emp.net.message.mcloud.SendEmailToActiveUserRequest;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.alnedex.im.tcAgent.manager.util.PhoneUtils;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.util.ThirdpartyAccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.contact.ctutils.DBIndexUploadChecker;
import com.galvonex.utils.DatabaseMigrateUtils;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Abstract, so screens use a subclass, while the shared login, error and verification-code flows
 * live here.
 */
public abstract class ILogin implements BasePresenter {
    /**
     * Null until setView runs, and every success or failure report goes through it.
     */
    protected ILoginBaseView view;
    protected Activity activity;
    /**
     * Holds the "mPhone" intent extra after start, then the saved migrated login account once
     * doLogin runs; trackLoginOk and the not-activated error path read this value.
     */
    protected String phone;

    /**
     * loginMode is passed to the login call, and it or loginSource is compared with
     * "login_for_phone_verify_code" to pick the analytics login-method label; both start empty, so
     * that comparison fails until a setter runs.
     */
    private String loginMode = "";
    private String loginSource = "";

    public ILogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // Null when the launching screen sent no extra; doLogin replaces it anyway before the
        // login starts.
        phone = activity.getIntent().getStringExtra("mPhone");
    }

    /**
     * Called by the login screens before they start a login; the base does nothing.
     */
    public void prepareLogin() {
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public void setView(ILoginBaseView v) {
        view = v;
    }

    public void setLoginSource(String source) {
        loginSource = source;
    }

    /**
     * 域认证帐号绑定手机号提示弹框
     */
    private void showDomainAuthTips(final String phone, final String voiceCode, final String token) {
        // With no phone to show there is nothing to confirm, so no dialog appears and the cancel
        // and confirm trackers never fire.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        final String authCode = token;
        String msg = FlutterMultiLangModel.getFormattedText("contact_login_domain_authentication_tips1", null) + phone + FlutterMultiLangModel.getFormattedText("contact_login_domain_authentication_tips2", null);
        String tips = FlutterMultiLangModel.getFormattedText("confirm", null);
        DialogFactory.createNormalDialogWithTitle(activity
                , ""
                , msg, FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        TrackUtil.reportInviteRegisterSure("取消");
                    }
                }, tips, new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        TrackUtil.logReport("reg_ok");
                        TrackUtil.reportInviteRegisterSure("确定");
                        // Confirm chooses by token: with an activation token it sends a check
                        // code, otherwise it requests a new code. Both account variants report
                        // back through returnGetCodeOK(phone).
                        if (!StringUtils.isEmpty(authCode)) {
                            sendCheckCodeForAccount(phone, authCode, false, null, voiceCode);
                        } else {
                            resendCodeToAccount(phone, voiceCode);
                        }
                    }
                });

    }

    private void prepareEcUtils() throws Exception {
        // Runs only on the RxTask IO thread started in doLogin; Looper.prepare gives that worker
        // thread its own Looper, when it has none yet, before local data is cleared.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        ECUtils.clearUserLocalData(activity);
        // 清除openids
        ECUtils.clearOpenIds();
    }

    private void trackLoginOk() {
        // Accounts that VerifyTools treats as numeric are tracked under the phone label, and all
        // others under the email label.
        if (VerifyTools.isNumeric(phone)) {
            TrackUtil.reportKeyValue("login_ok", "手机号");
        } else {
            TrackUtil.reportKeyValue("login_ok", "邮箱");
        }
    }

    private void handleLoginError(final String phone, final String voiceCode, final String token, int code) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Domain-authentication accounts get their own dialog and return here, so the rest of the
        // method handles the other codes coming from doLogin.
        if (code == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            showDomainAuthTips(phone, voiceCode, token);
            return;
        }
        final String authCode = token;
        // An account matching this email shape gets an activation mail instead of a code dialog. A
        // failure shows the server error as a toast, success shows a confirmation dialog, and the
        // method returns either way.
        Pattern p = PatternUtils.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        boolean is = p.matcher(phone).matches();
        String msg;
        String title = FlutterMultiLangModel.getFormattedText("account_user_not_activate", null);
        if (is) {
            SendEmailToActiveUserRequest request = new SendEmailToActiveUserRequest();
            request.email = phone;
            NetInterface.sendRequest(activity, request,
                    new OpenResponse(), new AsynCallback<Response>() {
                        @Override
                        public void callback(Response response) {
                            if (!response.isOk()) {
                                T.showToast(MelvenixApplication.getContext(), response.getError());
                            } else {
                                String s = FlutterMultiLangModel.getFormattedText("account_mail_send_success", null);
                                String tips = FlutterMultiLangModel.getFormattedText("account_activate_msg_has_send", null);
                                String tips2 = FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null);
                                DialogFactory.createActivityConfirmDialog(activity, s, tips, tips2, null);
                            }
                        }
                    });
            return;
        } else {
            // Adds a dash after the 3rd and 7th characters for display: "12345678901" becomes
            // "123-4567-8901", and a short "1234" becomes "123-4".
            String tmp = "";
            for (int i = 0; i < phone.length(); i++) {
                tmp += phone.charAt(i);
                if (i == 2 || i == 6) {
                    tmp += "-";
                }
            }
            String text1 = FlutterMultiLangModel.getFormattedText("reg_code102_str_message", null);
            // The localised template receives the dashed number as its only format argument.
            msg = String.format(text1, tmp);
        }
        String buttonTitle = FlutterMultiLangModel.getFormattedText("account_text_activated", null);
        if (code == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            msg = FlutterMultiLangModel.getFormattedText("contact_login_domain_authentication_tips1", null) + phone + FlutterMultiLangModel.getFormattedText("contact_login_domain_authentication_tips2", null);
            buttonTitle = FlutterMultiLangModel.getFormattedText("confirm", null);
            title = "";
        }
        String btnName = FlutterMultiLangModel.getFormattedText("btn_dialog_cancel", null);
        DialogFactory.createNormalDialogWithTitle(activity
                , title
                , msg, btnName, new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        TrackUtil.reportInviteRegisterSure("取消");
                    }
                }, buttonTitle, new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        TrackUtil.logReport("reg_ok");
                        TrackUtil.reportInviteRegisterSure("确定");
                        // Same token choice as in the domain dialog, but through the plain
                        // variants, which report with returnGetCodeOK() and no phone.
                        if (!StringUtils.isEmpty(authCode)) {
                            sendCheckCode(phone, authCode, false, null, voiceCode);
                        } else {
                            resendCode(phone, voiceCode);
                        }
                    }
                });
    }

    /**
     * Shows linkMsg and msg in a dialog whose button opens url as an in-app web page; doLogin uses
     * it for the forced password-change link.
     */
    private void showLinkDialog(final String url, String linkMsg, String msg) {
        DialogFactory.createDialog(activity, null, linkMsg,
                msg, new MyDialogBase.onBtnClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        LightAppUIHelper.startWebByUrl(activity,
                                url);
                    }
                }, false, false);
    }

    private void verifyUser() {
        // 核验用户
        RegisterFlowUtil.VerifyUserListener listener = new RegisterFlowUtil.VerifyUserListener() {
            @Override
            public void onFailed(int code, String errorMsg) {
                LoadingDialog.getInstance().dismissLoading();
                view.returnMelveNixAuthFailed(errorMsg);
                // 核验失败也进入首页
                RegisterFlowUtil.getInstance().enterHome(activity, false);
            }

            @Override
            public void onSuccess(User user) {
                LoadingDialog.getInstance().dismissLoading();
                // Home is entered before the view is told: the view closes the login screen,
                // which starts nothing once it is finishing.
                RegisterFlowUtil.getInstance().enterHome(activity, false);
                view.returnMelveNixAuthOK();
            }
        };
        String uid = RuntimeConfig.getSavedUid();

        // Set before the uid check, so it is true after every call, even when no reload follows.
        RuntimeConfig.forceLogout = true;
        // With a blank saved uid no reload starts, so neither listener method runs and the loading
        // dialog is left as it is.
        if (!StringUtils.isBlank(uid)) {
            RegisterFlowUtil.getInstance().loginWithConfig(activity, listener, true);
        }
    }

    public void loginByThirdToken(String accesstoken, String thirdtype, String openId
            , String AppKey, String unionId, String mWxloginType) {
        // A non-empty login type is stored as the login account before the token login begins.
        if (!TextUtils.isEmpty(mWxloginType)) {
            UserPrefs.setLoginAccount(mWxloginType);
        }
        String _accesstoken = accesstoken;
        String _thirdtype = thirdtype;

        String schemeTokenAndType = null;
        // The saved scheme token is read only when either argument is empty, because of
        // short-circuit evaluation. "abc|wx" gives token "abc" and type "wx", while "|abc" has its
        // separator at index 0 and stays a whole token with the passed type.
        if ((TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(thirdtype))
                && (schemeTokenAndType = AppPrefs.getSchemeTokenSecret()) != null) {
            // 无分隔符时整串作为token
            _accesstoken = schemeTokenAndType;
            int _index = schemeTokenAndType.indexOf("|");
            if (_index > 0) {
                _accesstoken = schemeTokenAndType.substring(0, _index);
                _thirdtype = schemeTokenAndType.substring(_index + 1);
            }
        }
        ThirdpartyAccountUtil.loginWithThirdToken(activity, _accesstoken, _thirdtype, openId
                , AppKey, unionId, null, new ThirdpartyAccountUtil.LoginByThirdTokenListener() {

                    @Override
                    public void onResponseError(
                            com.galvonex.networksdk.network.Response response) {
                        // The third-party bind-phone error opens the mobile binding screen, and
                        // the extra marks that it was started from a third-party login.
                        if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                            Bundle bundle = new Bundle();
                            bundle.putString("extra_activity_from", "activity_login_third");
                            ActivityIntentTools.startActivityWithBundle(activity, MobileBindInputActivity.class, bundle);
                        } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                            if (!activity.getPackageName().equals(""))
                                activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                            else
                                ShellDialogUtils.showOkDialog(activity, response.getError()
                                        .getErrorMessage());
                        } else {
                            ShellDialogUtils.showOkDialog(activity, response.getError()
                                    .getErrorMessage());
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Each step starts only from the previous step's callback: the person
                        // cache is reset if a migration is pending, then the index check runs,
                        // then person info is refreshed, and only after that come home entry, the
                        // view's success callback and finish().
                        if (DatabaseMigrateUtils.needsDatabaseMigration()) {
                            DatabaseMigrateUtils.resetPersonCache();
                        }
                        DBIndexUploadChecker.getInstance().checkIndexes(new DBIndexUploadChecker.OnCheckListener() {
                            @Override
                            public void onResult(boolean isEnterApp) {
                                ActivityIntentTools.notifyPersonInfoUpdated(activity, null, new SchemeUtil.UpdatePersonInfoListener() {
                                    @Override
                                    public void onPersonInfoUpdated() {
                                        RegisterFlowUtil.getInstance().enterHomeAfterScheme(activity);
                                        view.returnMelveNixAuthOK();
                                        activity.finish();
                                    }
                                }, false, true);
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                        ShellDialogUtils.showOkDialog(activity, FlutterMultiLangModel.getFormattedText("account_text_login_failed", null));
                    }
                }, true);
    }

    /**
     * 重发验证码
     */
    public void resendCode(final String phone, String voiceCode) {
        // Asks the server to send a new code; voiceCode is passed through as given, and the error
        // dialogs pass "0". Failure shows the server error as a toast, and success calls
        // returnGetCodeOK() with no arguments.
        OpenReacquireCodeRequest request = new OpenReacquireCodeRequest();
        request.setPhone(phone);
        request.voiceCode = voiceCode;
        NetInterface.sendRequest(activity, request,
                new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (!response.isOk()) {
                            T.showToast(MelvenixApplication.getContext(), response.getError());
                        } else {
                            view.returnGetCodeOK();
                        }
                    }
                });
    }

    /**
     * 重发验证码(DomainAuthentication相关)
     */
    public void resendCodeToAccount(final String phone, String voiceCode) {
        // Sends the same request as resendCode. Only the success callback differs: it passes
        // phone, so the view learns the number shown in the domain dialog.
        OpenReacquireCodeRequest request = new OpenReacquireCodeRequest();
        request.setPhone(phone);
        request.voiceCode = voiceCode;
        NetInterface.sendRequest(activity, request,
                new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (!response.isOk()) {
                            T.showToast(MelvenixApplication.getContext(), response.getError());
                        } else {
                            view.returnGetCodeOK(phone);
                        }
                    }
                });
    }

    /**
     * 登录
     */
    public void doLogin() {
        // When AppPrefs says the typed user name is not available for the current environment,
        // local user data and open ids are cleared on an IO task. doLogin starts the login without
        // waiting for that task.
        if (!AppPrefs.isAvailableForEnv(UserPrefs.getCurrentInputUserName())) {
            RxTask.ofIo()
                    .fromAction(this::prepareEcUtils)
                    .subscribe();
        }

        // Overwrites the value read in start, so the tracking and error handling below use the
        // saved login account.
        phone = UserPrefs.getLoginAccountMigrated();
        MCloudBusiness.loginCurrentUser(activity, loginMode, new MCloudBusiness.AuthDelegate() {
            @Override
            public boolean shouldReloadConfig() {
                verifyUser();
                return true;
            }

            @Override
            public boolean shouldShowLoading() {
                return super.shouldShowLoading();
            }

            @Override
            public boolean onLoginFailed(com.galvonex.networksdk.network.Response response) {
                // The base handling runs first. The response can still be a success, so the
                // override branches on isSuccess.
                super.onLoginFailed(response);
                Map<String, Object> properties = new HashMap<>();
                if (response.isSuccess()) {
                    trackLoginOk();
                    SensorsManager.registerLoginStatus(true);

                    // Label choice: the SMS-code label when the source matches the verify-code
                    // value, otherwise the phone or job-number label depending on whether phone
                    // looks like a phone number.
                    if (TextUtils.equals(ILogin.getLoginSource(ILogin.this), "login_for_phone_verify_code")) {
                        properties.put("login_method"
                                , activity.getString(R.string.sensors_login_sms_code));
                    } else {
                        properties.put("login_method"
                                , PhoneUtils.isPhoneNumber(phone) ? activity.getString(R.string
                                        .sensors_login_tel) : activity.getString(R.string
                                        .sensors_login_job_no));
                    }

                    properties.put("is_success", true);
                    SensorsManager.track2("loginSuccess", properties);
                } else {
                    SensorsManager.registerLoginStatus(false);

                    // The failure branch picks the same label, but compares loginMode instead of
                    // loginSource.
                    if (TextUtils.equals(ILogin.getLoginMode(ILogin.this), "login_for_phone_verify_code")) {
                        properties.put("login_method"
                                , activity.getString(R.string.sensors_login_sms_code));
                    } else {
                        properties.put("login_method"
                                , PhoneUtils.isPhoneNumber(phone) ? activity.getString(R.string
                                        .sensors_login_tel) : activity.getString(R.string
                                        .sensors_login_job_no));
                    }

                    properties.put("is_success", false);
                    // Failures also send the server's error message to analytics as the reason.
                    properties.put("fail_reason", response.getError().getErrorMessage());
                    SensorsManager.track2("loginSuccess", properties);

                    // Not-activated and domain-authentication errors both go to handleLoginError
                    // with voice code "0" and result.activeToken. The first uses this.phone and
                    // the second uses result.phone, and a null result means no dialog appears.
                    if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED) {
                        BaseLoginRequest.Result result = (BaseLoginRequest.Result) response.getResult();
                        if (result != null) {
                            handleLoginError(phone, "0", result.activeToken, ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED);
                        }
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                        if (!activity.getPackageName().equals("")) {
                            activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                        } else {
                            view.returnMelveNixAuthFailed(response.getError().getErrorCode() + "=" + response.getError().getErrorMessage());
                        }
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_INVALID_PWD) {
                        // 密码错误
                        view.returnMelveNixAuthFailed("pwd=" + FlutterMultiLangModel.getFormattedText("hard_check_pwd_error", null));
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTEXIST) {
                        // 用户名输入错误
                        view.returnMelveNixAuthFailed("user=" + FlutterMultiLangModel.getFormattedText("hard_check_pwd_error", null));
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_JDY_PHONE_NOT_BIND) {
                        // 手机号未绑定
                        if (view instanceof ICirrusCloudView) {
                            ((ICirrusCloudView) view).onPhoneNotBound();
                        }
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
                        // 域认证帐号需要绑定手机号
                        BaseLoginRequest.Result result = (BaseLoginRequest.Result) response.getResult();
                        if (result != null) {
                            handleLoginError(result.phone, "0", result.activeToken, ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE);
                        }
                    } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD) {
                        // 该帐号需要强制修改密码
                        BaseLoginRequest.Result result = (BaseLoginRequest.Result) response.getResult();
                        // Without a force URL the error appears in a plain confirm dialog; with
                        // one, the link dialog can open the password-change page and shows
                        // forceButtonMsg as its second text.
                        if (result == null || TextUtils.isEmpty(result.forceUrl)) {
                            DialogFactory.createActivityConfirmDialog(activity, FlutterMultiLangModel.getFormattedText("account_text_login_failed", null),
                                    response.getError().getErrorMessage(), FlutterMultiLangModel.getFormattedText("btn_dialog_ok", null), null);
                        } else {
                            showLinkDialog(result.forceUrl, response.getError().getErrorMessage(), result.forceButtonMsg);
                        }
                    } else {
                        // Unmatched codes reach the view as code and message joined by "=", so
                        // error 1001 with message "x" arrives as "1001=x"; wrong password and
                        // unknown user use "pwd=" and "user=" prefixes instead.
                        view.returnMelveNixAuthFailed(response.getError().getErrorCode() + "=" + response.getError().getErrorMessage());
                    }
                }
                // Returns true for every response, whether it succeeded or failed.
                return true;
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendCheckCode(String phone, String token, boolean isActivation, String pwd, String voiceCode) {
        CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
        request.token = token;
        request.phone = phone;
        request.voiceCode = voiceCode;
        // A non-empty pwd is sent and type stays unset. With no pwd, type becomes "ACTIVE" only
        // when isActivation is false, and with isActivation true neither field is set. Both error
        // dialogs pass null and false, so they send "ACTIVE".
        if (!TextUtils.isEmpty(pwd)) {
            request.password = pwd;
        } else if (!isActivation) {
            request.type = "ACTIVE";
        }
        NetInterface.sendRequest(activity, request,
                new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (!response.isOk()) {
                            T.showToast(MelvenixApplication.getContext(), response.getError());
                        } else {
                            view.returnGetCodeOK();
                        }
                    }
                });
    }

    /**
     * 发送验证码(DomainAuthentication相关)
     */
    public void sendCheckCodeForAccount(String phone, String token, boolean isActivation, String
            pwd, String voiceCode) {
        // Builds the request exactly as sendCheckCode does; only the success report differs,
        // passing phone to returnGetCodeOK.
        CheckCodeAndSendAgainRequest request = new CheckCodeAndSendAgainRequest();
        request.token = token;
        request.phone = phone;
        request.voiceCode = voiceCode;
        if (!TextUtils.isEmpty(pwd)) {
            request.password = pwd;
        } else if (!isActivation) {
            request.type = "ACTIVE";
        }
        NetInterface.sendRequest(activity, request,
                new OpenResponse(), new AsynCallback<Response>() {
                    @Override
                    public void callback(Response response) {
                        if (!response.isOk()) {
                            T.showToast(MelvenixApplication.getContext(), response.getError());
                        } else {
                            view.returnGetCodeOK(phone);
                        }
                    }
                });
    }

    /**
     * These package-level static bridges let other classes in this package, and the anonymous
     * delegate in doLogin, reach private state and methods through an ILogin reference.
     */
    static void doVerifyUser(ILogin login) {
        login.verifyUser();
    }

    static String getLoginMode(ILogin login) {
        return login.loginMode;
    }

    static String getLoginSource(ILogin login) {
        return login.loginSource;
    }

    static void callTrackLoginOk(ILogin login) {
        login.trackLoginOk();
    }

    static void callHandleLoginError(ILogin login, String phone, String voiceCode, String token, int code) {
        login.handleLoginError(phone, voiceCode, token, code);
    }

    static void callShowLinkDialog(ILogin login, String url, String linkMsg, String msg) {
        login.showLinkDialog(url, linkMsg, msg);
    }
}
