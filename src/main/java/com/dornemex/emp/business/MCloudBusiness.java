/*
 * Signs a user in through one of five request shapes (password, verify code, login-type-2 code,
 * token, third-party token) and, on success, saves the session and resets per-login state. Each
 * public entry point builds a request with a private builder and hands it to startLogin.
 * startLogin runs the request on a Chain whose callback follows the AuthDelegate hooks.
 * loginWithInputs clears the stored verify code before sending, so a later loginCurrentUser falls
 * back to the password path unless a new code is stored. saveIntegrationInfo separately copies
 * integration flags from a JSON object into the two shared config modules.
 */
package com.dornemex.emp.business;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.channel.YzjChannel;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.support.net.Chain;
import com.dornemex.eas.eclite.support.net.ChainAsynCallbak;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByThirdTokenRequest;
import com.galvonex.account.login.request.LoginByTokenRequest;
import com.galvonex.account.login.request.LoginByVerifyCodeRequest;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.contact.usersession.login.UserLoginManger;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.DeviceIDManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MCloudBusiness {
    /**
     * Singleton modules fetched once at class load and shared by every static method;
     * contextParams supplies the eid read by getEid and loginCurrentUser.
     */
    private static ShellContextParamsModule contextParams = ShellContextParamsModule.getInstance();
    private static ShellSPConfigModule spConfig = ShellSPConfigModule.getInstance();

    //根据第三方token登录
    private static BaseLoginRequest buildThirdTokenLoginRequest(String token, String tokenSecret, String thrid_type, String thrid_code, String check_bind_phone, String networkId) {
        LoginByThirdTokenRequest request = new LoginByThirdTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setThirdType(thrid_type);
        request.setThirdCode(thrid_code);
        request.setCheckBindPhone(check_bind_phone);
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setDeviceType(AndroidUtils.System.getModel());
        request.setRegSource(YzjChannel.getChannel());
        request.setVersion(AndroidUtils.System.getAppVersionName());
        request.setNetworkId(networkId);
        return request;
    }

    //根据token登录
    private static BaseLoginRequest buildTokenLoginRequest(String token, String tokenSecret, String networkId, String appId) {
        LoginByTokenRequest request = new LoginByTokenRequest(null);
        request.setToken(token);
        request.setTokenSecret(tokenSecret);
        request.setNetworkId(networkId);
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setDeviceType(AndroidUtils.System.getModel());
        request.setVersion(AndroidUtils.System.getAppVersionName());
        request.setOsVersion(DeviceTool.getAndroidVersion());
        request.setAppId(appId);
        return request;
    }

    //根据验证码登录
    private static BaseLoginRequest buildVerifyCodeLoginRequest(String eid, String username, String en_vcode, String accountType) {
        LoginByVerifyCodeRequest request = new LoginByVerifyCodeRequest(null);
        // The eid argument only decides whether an eid is sent. Any value other than the empty
        // string, null included, sends getEid() from context params, and "" sends an empty eid;
        // for example eid "123" sends whatever cust3gNo holds, not "123".
        request.setEid(!"".equals(eid) ? getEid() : "");
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setDeviceType(AndroidUtils.System.getModel());
        // The env prefix is stripped first, and the same stripped phone is both the sent user name
        // and the value passed with the code to ShellUtils.desEncrypt.
        String phone = AppPrefs.stripEnvPrefix(username);
        String verifyCode = ShellUtils.desEncrypt(phone, en_vcode);
        request.setUserName(phone);
        request.setVerifyCode(verifyCode);
        request.setAccountType(accountType);
        return request;
    }

    //根据登录类型为2登录
    private static BaseLoginRequest buildLoginTypeRequest(String username, String verifyCode) {
        LoginRequest request = new LoginRequest(null);
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setDeviceType(AndroidUtils.System.getModel());
        request.setUserName(AppPrefs.stripEnvPrefix(username));
        // Unlike buildVerifyCodeLoginRequest, the code is sent as given, without desEncrypt, and
        // no eid is set.
        request.setVerifyCode(verifyCode);
        request.setLoginType("2");
        return request;
    }

    //根据密码登录
    private static BaseLoginRequest buildPasswordLoginRequest(String eid, String username, String en_password, String accountType) {
        LoginRequest request = new LoginRequest(null);
        // Same eid rule as buildVerifyCodeLoginRequest: only the empty string suppresses getEid().
        request.setEid(!"".equals(eid) ? getEid() : "");
        request.setAppClientId(MelvenixConfiguration.envConfig);
        request.setDeviceId(DeviceIDManager.getInstance().fetchDeviceId());
        request.setDeviceType(AndroidUtils.System.getModel());
        String phone = AppPrefs.stripEnvPrefix(username);
        // en_password goes through desEncrypt together with the stripped phone before it is set as
        // the password.
        String password = ShellUtils.desEncrypt(phone, en_password);
        request.setUserName(phone);
        request.setPassword(password);
        request.setAccountType(accountType);
        return request;
    }

    /**
     * Returns cust3gNo unless it is blank or the literal text "null", in which case it returns "";
     * for example "null" gives "" and "88" gives "88".
     */
    private static String getEid() {
        return !StringUtils.isBlank(contextParams.getCust3gNo())
                && !"null".equals(contextParams
                .getCust3gNo()) ? contextParams
                .getCust3gNo() : "";
    }

    /**
     * Runs one login request on a new Chain and returns the started chain, or null when request is
     * null. The callback returns true only after the success path completes.
     */
    private static Chain startLogin(final Activity activity, final AuthDelegate delegate, BaseLoginRequest request) {
        if (request == null)
            return null;

        // dlg stays null, so the Chain gets no loading callback, when shouldShowLoading returns
        // true; with the default delegate (false) a DefaultLoadingCallback on the activity is
        // used.
        LoadingCallback.DefaultLoadingCallback dlg = null;
        if (!delegate.shouldShowLoading()) {
            dlg = new LoadingCallback.DefaultLoadingCallback(activity);
        }
        ChainAsynCallbak<Response> cb = new ChainAsynCallbak<Response>() {

            @Override
            public boolean onResponse(Request req, Response res) {
                // A response for a request that is not a BaseLoginRequest reports failure to the
                // delegate and, unless failures are silent, shows the error message in an OK
                // dialog.
                if (!(req instanceof BaseLoginRequest)) {
                    delegate.onLoginFailed(res);

                    if (delegate.isSilentFailure())
                        return false;

                    ShellDialogUtils.showOkDialog(activity, res
                            .getError().getErrorMessage());
                    return false;
                }
                // Failed login: DfineAction.loginFailed is set and the delegate is notified,
                // whether or not failures are silent. No dialog is shown on this path, and
                // onLoginFailed's boolean result is not used.
                if (!res.isSuccess()) {
                    DfineAction.loginFailed = true;
                    if (delegate.isSilentFailure()) {
                        delegate.onLoginFailed(res);
                        return false;
                    }
                    delegate.onLoginFailed(res);
                    return false;
                }
                BaseLoginRequest.Result result = (BaseLoginRequest.Result) res.getResult();

                // Success path: the result is saved through UserLoginManger, the device is marked
                // reliable, and the result goes to the application's onMessage. The activity's
                // application must be an EContactApplication, or the cast throws
                // ClassCastException.
                UserLoginManger.getInstance().saveLoginInfo(result);

                UserPrefs.setDeviceReliable(true);
                EContactApplication app = (EContactApplication) activity.getApplication();
                app.onMessage(result);
                UserLoginManger.getInstance().saveAppConfig(result);
                UserLoginManger.getInstance().saveShellConfig(result);
                AdsManager.syncFromRemote();
                UserLoginManger.getInstance().refreshTeamPhoto();
                AppPrefs.getInstance().putBoolean("fetch_group_filter", true);
                // Switches the current team to the result's eid, then clears the stored param
                // last-update time before the param and message syncs are started.
                TeamPrefs.switchTeam(result.getEid());
                UserPrefs.setMCloudParamLastUpdateTime("");
                ActivityIntentTools.startParamSync();
                ActivityIntentTools.syncMessagesAsync();
                // Watermark clock time and avatar-frame fetch success time are reset to 0, and the
                // first login time is set to now.
                TeamPrefs.setWatermarkClockTime(0L);
                UserGroupPrefs.getInstance().setAvatarFrameFetchSucTime(0L);
                IMSP.initFirstLoginTime(System.currentTimeMillis());

                // shouldReloadConfig is true by default, so a reloadMtpConfig event with
                // needReset=true is sent over ChannelManager. A delegate that returns false stops
                // here, with the same true result.
                if (!delegate.shouldReloadConfig())
                    return true;

                Map<String, Object> param = new HashMap<>();
                param.put("needReset", true);
                ChannelManager.getInstance().sendDataEvent("reloadMtpConfig", param);

                return true;
            }

        };
        // cb and the optional loading callback are attached before the single request is added and
        // the chain is started.
        return new Chain().setCallbacks(cb, dlg).addRequest(request).start();
    }

    /**
     * Logs in again with stored values: eid from context params, the account from UserPrefs, and
     * the shell key and pending verify code from UserPrefsCompat. loginWithInputs picks which path
     * to take.
     */
    public static Chain loginCurrentUser(Activity activity, String accountType, AuthDelegate delegate) {
        return loginWithInputs(activity, accountType, delegate, contextParams.getCust3gNo()
                , UserPrefs.getFieldLoginAccount(), UserPrefsCompat.getShellKey()
                , UserPrefsCompat.getLoginVerifyCode());
    }

    /**
     * Signs in again with the stored account and password, as the stored login account type.
     */
    public static Chain auth(Activity activity, AuthDelegate delegate) {
        return loginCurrentUser(activity, AppPrefs.getLoginAccountType(), delegate);
    }

    public static Chain loginWithInputs(Activity activity, String accountType, AuthDelegate delegate, String eid
            , String userName, String shellKey, String verifyCode) {
        // A non-empty verifyCode takes precedence over shellKey, and the stored code is cleared
        // first. A stored login type of login_for_phone_verify_code selects the login-type-2
        // request; any other type uses the verify-code request.
        if (!TextUtils.isEmpty(verifyCode)) {
            UserPrefsCompat.setLoginVerifyCode("");
            if (TextUtils.equals(UserPrefsCompat.getLoginType(), "login_for_phone_verify_code")) {
                return startLogin(activity, delegate, buildLoginTypeRequest(userName, verifyCode));
            } else {
                return startLogin(activity, delegate, buildVerifyCodeLoginRequest(eid, userName, verifyCode, accountType));
            }
        } else {
            // With a null or empty verifyCode, shellKey is used as the password input.
            return startLogin(activity, delegate, buildPasswordLoginRequest(eid, userName, shellKey, accountType));
        }
    }

    public static Chain loginWithThirdToken(Activity activity, AuthDelegate delegate, String token, String tokenSecret, String thridType, String thridCode, String checkBindPhone, String networkId) {
        return startLogin(activity, delegate, buildThirdTokenLoginRequest(token, tokenSecret, thridType, thridCode, checkBindPhone, networkId));
    }

    public static Chain loginWithToken(Activity activity, AuthDelegate delegate, String token, String tokenSecret, String networkId, String appId) {
        return startLogin(activity, delegate, buildTokenLoginRequest(token, tokenSecret, networkId, appId));
    }

    //授权登录请示,实现类
    public static class AuthDelegate {
        /**
         * Hooks read by startLogin; subclasses override any subset. By default the config is
         * reloaded after success, a loading dialog is used (shouldShowLoading is false) and
         * failures are not silent. onLoginFailed does nothing and returns true, a value startLogin
         * ignores.
         */
        public boolean shouldReloadConfig() {
            return true;
        }

        public boolean shouldShowLoading() {
            return false;
        }

        public boolean isSilentFailure() {
            return false;
        }

        public boolean onLoginFailed(Response res) {
            return true;
        }
    }

    /**
     * Copies integration flags into context params and the shell SP config, and object must be
     * non-null. Each missing key falls back to the shown default; for example, with no
     * freeCallEnable key, "0" is stored in both modules.
     */
    public static void saveIntegrationInfo(JSONObject object) {
        contextParams.setFreeCallEnable(object.optString("freeCallEnable", "0"));
        contextParams.setAppKey(object.optString("invitation", "1"));
        spConfig.setInvitation(object.optString("invitation", "1")); //是否允许群成员邀请
        spConfig.setDefaultHidePhone(object.optString("isDefaultHidePhone", "0")); //是否默认群成员不被搜索到
        spConfig.setInviteApprove(object.optString("isInviteApprove", "1")); //加入群是否需要审核
        spConfig.setFreeCallEnable(object.optString("freeCallEnable", "0"));//免费座席
        YZJLog.debugDefault("saveIntergrationInfo,atReminder:" + object.optString("atReminder", "0"));
        spConfig.setAtReminder(object.optString("atReminder", "0"));
    }
}
