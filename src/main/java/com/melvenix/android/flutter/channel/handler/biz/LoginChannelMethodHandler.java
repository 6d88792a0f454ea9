/*
 * Static handlers for login-related Flutter channel calls. They finish a login from a JSON
 * payload, record state after an account login or home entry, set up passkeys, report login state,
 * switch the server environment and re-verify a saved user. Most of them reach the current screen
 * through FlutterBoost's currentActivity and write shared state into the prefs classes and the
 * UserLoginManger and Me singletons. Replies go back through MethodChannel.Result, usually as a
 * map.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.passkey.PasskeyActivityBinding;
import com.galvonex.account.passkey.PasskeyPlatformHelper;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.checkin.auto.SystemGeofenceManager;
import com.galvonex.contact.usersession.login.UserLoginManger;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.secret.SecretDataManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class LoginChannelMethodHandler {
    public static final String TAG          = "LoginChannelMethodHandler";

    /**
     * Replies with a map {"loginFinished": Boolean}. The value is true only when exec2 completes,
     * and false when the arguments are not a map or any step throws.
     */
    public static void handleLogin(@NotNull final MethodCall call, @NotNull final MethodChannel.Result result){
        final Map hashMap = new HashMap();
        if(call.arguments != null && call.arguments instanceof Map){
            try{
                // The payload is read from the "jsonData" key. If it is not a map, the cast throws
                // and the catch replies false.
                final Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) call.arguments).get("jsonData");
                exec2(data, hashMap, result);
            }catch (final Exception e) {
                YZJLog.errorDefault(e.getMessage());
                hashMap.put("loginFinished", Boolean.FALSE);
                result.success(hashMap);
            }
            YZJLog.debug(TAG, "afterLogin");
            return;
        }
        hashMap.put("loginFinished", Boolean.FALSE);
        result.success(hashMap);
    }

    private static void exec2(Map<String, Object> data, Map hashMap, MethodChannel.Result result) throws Exception {
        // Any exception from this point on propagates to handleLogin, which logs it and replies
        // loginFinished false.
        final JSONObject loginJsonObject = new JSONObject(data);
        final BaseLoginRequest.Result loginResult = new BaseLoginRequest.Result();
        loginResult.loadFromJson(loginJsonObject);
        //保存登录数据,id，userId等
        UserLoginManger.getInstance().saveLoginInfo(loginResult);
        UserPrefs.setDeviceReliable(true);

        //调用EContactApplication的onMessage处理事件
        ((EContactApplication)FlutterBoost.instance().currentActivity().getApplication()).onMessage(loginResult);

        UserLoginManger.getInstance().saveAppConfig(loginResult);
        UserLoginManger.getInstance().saveShellConfig(loginResult);
        AdsManager.syncFromRemote();
        //登录之后拉取头像
        UserLoginManger.getInstance().refreshTeamPhoto();
        AppPrefs.getInstance().putBoolean("fetch_group_filter", true);
        // Switches the current team to the eid returned by login. The update time is then cleared
        // before startParamSync and syncMessagesAsync are launched.
        TeamPrefs.switchTeam(loginResult.getEid());
        UserPrefs.setMCloudParamLastUpdateTime("");
        ActivityIntentTools.startParamSync();
        ActivityIntentTools.syncMessagesAsync();
        // Watermark clock time and avatar-frame fetch time are reset to 0, and the first IM login
        // time is seeded with the current time.
        TeamPrefs.setWatermarkClockTime(0);
        UserGroupPrefs.getInstance().setAvatarFrameFetchSucTime(0);
        IMSP.initFirstLoginTime(System.currentTimeMillis());
        final Activity activity = FlutterBoost.instance().currentActivity();
        // Geofence sync needs an activity, so it is skipped when FlutterBoost has no current one.
        if (activity != null) {
            SystemGeofenceManager.Companion.getInstance().syncGeofencesOnLogin(activity, null);
        }
        hashMap.put("loginFinished", Boolean.TRUE);
        result.success(hashMap);
    }

    /**
     * "type" selects the action. Value 1 records an account login for the given "phone". Value 0
     * enters the home screen and clears the remembered password. Any other value does nothing.
     */
    public static void handleAccountState(@NonNull MethodCall call, MethodChannel.Result result){
        if (call.arguments != null && call.arguments instanceof Map) {
            int tempInt = (int) ((Map) call.arguments).get("type");
            if(tempInt == 1){
                final String phone = (String)((Map) call.arguments).get("phone");
                UserPrefs.setLastRefreshKeyTime(System.currentTimeMillis());
                // Only the "login_user_name" entry stores the phone with AppPrefs.stripEnvPrefix
                // applied. The other prefs below store the phone as received.
                AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(phone));
                UserPrefs.setInputJobNo(phone);
                // Stores the current user's name under a key equal to the phone.
                UserPrefs.setGlobalString(phone, Me.get().name);
                // Announces the login to broadcast receivers through the
                // "com.dornemex.xt.login_succeed" action sent from the current activity.
                FlutterBoost.instance().currentActivity().sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                AppPrefs.setLoginAccountType("");
                final String bindPhone = UserPrefs.getBindPhone();
                if (!TextUtils.isEmpty(bindPhone)) {
                    // Decryption reports through a callback. The plain bind phone is then written
                    // both to SensitivePrefs under "bind_phone" and to Me's defaultPhone.
                    SecretDataManager.getInstance().decrypt(bindPhone, new SecretDataManager.ICallBack() {
                        @Override
                        public void onResult(String s) {
                            SensitivePrefs.getStore().encode("bind_phone", s);
                            Me.get().defaultPhone = s;
                        }
                    });
                }
                UserPrefs.setLoginAccount(phone);
                UserPrefs.setFieldLoginAccount(phone);
            } else if(tempInt == 0){
                // Enters home with false, then turns off keep-password and blanks the stored input
                // password.
                RegisterFlowUtil.getInstance().enterHome(FlutterBoost.instance().currentActivity(), false);
                UserPrefs.setLoginKeepPwd(false);
                UserPrefs.setInputPwd("");
            }
        }
    }

    public static void bindPasskey(@NonNull MethodChannel.Result result) {
        // Attaches the passkey binding to the current FlutterBoost activity and replies null.
        PasskeyActivityBinding.ensureAttached(FlutterBoost.instance().currentActivity());
        result.success(null);
    }

    public static void getPasskeyPlatformInfo(@NonNull MethodChannel.Result result) {
        Activity activity = FlutterBoost.instance().currentActivity();
        // Uses YzjFoundationEnv's current activity when FlutterBoost reports none.
        result.success(PasskeyPlatformHelper.buildPlatformInfo(activity == null ? YzjFoundationEnv.getCurrentActivity() : activity));
    }

    public static void getAccountInfo(MethodChannel.Result result){
        final Map hashMap = new HashMap();
        // Replies {"login": Boolean} with the value taken from AccountUtil.isLoggedIn.
        hashMap.put("login", AccountUtil.isLoggedIn());
        result.success(hashMap);
    }

    public static void setServerType(MethodCall call, @NonNull MethodChannel.Result result){
        if (call.arguments != null && call.arguments instanceof Map) {
            int serverType = (int) ((Map) call.arguments).get("serverType");

            // Switches the environment first, because the base URL set next is read from
            // MelvenixConfiguration.openEndpoint after the switch. The reply is {"result": 1}.
            MelvenixConfiguration.switchEnvironment(FlutterBoost.instance().currentActivity(), serverType);
            YzjFoundationEnv.setBaseUrl(MelvenixConfiguration.openEndpoint);
            Map<String, Integer> serverTypeMap = new HashMap<>();
            serverTypeMap.put("result", 1);
            result.success(serverTypeMap);
        }
    }

    public static void verifyUser(MethodCall call, @NonNull final MethodChannel.Result result){
        String verifyUserId =  RuntimeConfig.getSavedUid();
        //强制 verifyUser
        RuntimeConfig.forceLogout = true;
        RegisterFlowUtil.VerifyUserListener verifyUserListener = new RegisterFlowUtil.VerifyUserListener() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                try{
                    Map<String, Object> result_0 = new HashMap<String, Object>();
                    result_0.put("success", 0);

                    result_0.put("code", errorCode);

                    result_0.put("msg", errorMessage);
                    result.success(result_0);
                } catch (Throwable e) {
                    YZJLog.errorDefault(e.getMessage());
                }
            }

            @Override
            public void onSuccess(User user) {
                try{
                    Map<String, Object> result_1 = new HashMap<String, Object>();
                    result_1.put("success", 1);
                    result.success(result_1);
                } catch (Throwable e) {
                    YZJLog.errorDefault(e.getMessage());
                }
            }
        };
        //TODO 判断本地是否有登陆过的用户，如果有则为上一次登陆的用户未注销
        if (!StringUtils.isEmpty(verifyUserId)) {
            // Runs only when RuntimeConfig holds a saved uid. The listener then delivers the
            // single reply.
            RegisterFlowUtil.getInstance().loginWithConfig(FlutterBoost.instance().currentActivity(), verifyUserListener, true);
        }
    }

}
