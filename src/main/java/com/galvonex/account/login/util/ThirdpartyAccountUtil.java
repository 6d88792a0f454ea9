/*
 * Logs a user in with a token from another app. loginWithThirdToken can show a loading dialog,
 * then calls AccountUtil.loginByMCloud. On success it stores a login user name, then saves the
 * user and sets up the runtime session in a database task; only after that does it notify the
 * listener and clear the static third-party fields. On failure it routes by error code: a
 * phone-binding error opens MobileBindInputActivity with data from the response, a no-enterprise
 * error may send a broadcast, and other errors go to the listener.
 */
package com.galvonex.account.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.network.Response;

/***************************************************************************************
 * 提供给第三方应用的接口，接收第三方的token，调用登录，使第三方用户登录到我方
 ***************************************************************************************/

public class ThirdpartyAccountUtil {

    /**
     * onSuccess fires after the user is saved and the session is set up, and onResponseError fires
     * for login failures this class does not handle itself. onFinished is called only when saving
     * the session throws.
     */
    public interface LoginByThirdTokenListener {
        void onSuccess();
        void onResponseError(Response response);
        void onFinished();
    }

    /**
     * Created lazily in getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static ThirdpartyAccountUtil instance;

    /**
     * These static fields hold one third-party account for the whole process, and clearState sets
     * all six to null.
     */
    public static String userId;
    public static String name;
    public static String photoUrl;
    public static String token;
    public static String tokenSecret;
    public static String wechatToken;

    public static synchronized ThirdpartyAccountUtil getInstance() {
        if (instance == null) {
            instance = new ThirdpartyAccountUtil();
        }
        return instance;
    }

    /**
     * Returns null for every platform, so a caller must handle a missing AccountAuth.
     */
    public AccountAuth getAccountAuth(int platform) {
        return null;
    }

    /**
     * Package-private route to clearState, also run by the success callback once the listener has
     * been told.
     */
    static void reset() {
        clearState();
    }

    private static void clearState() {
        // The third-party account held for binding is dropped once its login has gone through.
        userId = null;
        name = null;
        photoUrl = null;
        token = null;
        tokenSecret = null;
        wechatToken = null;
    }

    /**
     * If needLoading is true, the dialog shown here is dismissed on every outcome: save success,
     * save failure and login failure. callback may be null, since each call on it is guarded.
     */
    public static void loginWithThirdToken(final Activity activity,
                                           String developerId,
                                           String tenantId,
                                           String token,
                                           String userId,
                                           String name,
                                           String departmentName,
                                           final LoginByThirdTokenListener callback, boolean needLoading) {
        if(needLoading) {
            LoadingDialog.getInstance().showLoading(activity, FlutterMultiLangModel.getFormattedText("ext_text_logining", null));
        }
        AccountUtil.getInstance().loginByMCloud(activity, developerId, tenantId, token, userId, name, departmentName, new AccountUtil.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // loginUserName starts empty, so the check always passes. The bound phone is used,
                // or the bound email when no phone is bound.
                String loginUserName = "";
                if (TextUtils.isEmpty(loginUserName)) {
                    loginUserName = UserPrefs.getBindPhone();
                    if (TextUtils.isEmpty(loginUserName)) {
                        loginUserName = UserPrefs.getBindEmail();
                    }
                }
                AppSPConfigModule.getInstance().putString2("login_user_name", AppPrefs.stripEnvPrefix(loginUserName));
                // The save runs on RxTask's database scheduler, and the dialog and listener are
                // handled only in the completion or error callback. This ordering means onSuccess
                // never fires before the user is stored.
                RxTask.ofDb().fromAction(() -> saveUserAndInitSession()).setOnComplete(() -> onSuccessCallback(needLoading, callback)).setOnError(throwable -> onErrorCallback(needLoading, callback, throwable)).subscribe();
            }
            // On a save failure the listener gets only onFinished, never onSuccess, and the static
            // third-party fields are kept.
            private static void onErrorCallback(boolean needLoading, LoginByThirdTokenListener callback, Throwable throwable) throws Exception {
                if(needLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }

            // reset runs after onSuccess, so the listener can still read the static third-party
            // fields inside its callback.
            private static void onSuccessCallback(boolean needLoading, LoginByThirdTokenListener callback) throws Exception {
                if(needLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                reset();
            }

            // Builds the user from the shell context params and persists it, then reloads
            // RuntimeConfig from prefs and sets this user as current last.
            private static void saveUserAndInitSession() throws Exception {
                User user = new User(ShellContextParamsModule.getInstance());
                UserPrefs.saveUserInfo(user);
                RuntimeConfig.initFromPrefs();
                RuntimeConfig.setCurrentUser(user);
            }

            @Override
            public void onLoginFailed(Response response) {
                if(needLoading) {
                    LoadingDialog.getInstance().dismissLoading();
                }
                // getError() is dereferenced without a check, so every failed response passed here
                // must carry an error.
                if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_THIRD_BIND_PHONE) {
                    // The WeChat union id, access token and open id from the result are passed to
                    // the bind screen. When the result is null, the bundle carries only the source
                    // marker.
                    BaseLoginRequest.Result result = (BaseLoginRequest.Result) response.getResult();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_activity_from", "activity_login_third");
                    if (result != null) {
                        bundle.putString("intent_activity_3rd_wechat_unionid",
                                result.unionId);
                        bundle.putString("intent_activity_3rd_wechat_accessToken",
                                result.accessToken);
                        bundle.putString("intent_activity_3rd_wechat_wechatOpenId",
                                result.wechatOpenId);
                    }
                    ActivityIntentTools.startActivityWithBundle(activity, MobileBindInputActivity.class, bundle);
                    // Only a StartActivity is finished, so any other calling screen stays below
                    // the bind screen.
                    if (activity instanceof StartActivity) {
                        activity.finish();
                    }
                } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                    // A non-empty package name sends the login-succeed broadcast and skips the
                    // listener. Only an empty name reaches onResponseError.
                    if(!activity.getPackageName().equals("")){
                        activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                    } else {
                        if (callback != null) {
                            callback.onResponseError(response);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResponseError(response);
                    }
                }
            }
        });
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing ThirdpartyAccountUtil.
     * Subclasses supply enablement, availability, auth data of type T and release of resources.
     */
    public abstract class AccountAuth<T> {
        public abstract boolean isEnabled();

        /** 判断某arg是否可用 */
        public abstract boolean isAvailable(Context context);

        /** 获取认证该条件的必需信息 */
        public abstract T getAuthData();

        /** 释放认证所持有的资源 */
        public abstract void release();
    }
}
