/*
 * Tears down a signed-in session and offers a few small device helpers. Three logout paths share
 * one sequence: mark logged out, reset the chat service, clear web cookies and push, reset shell
 * and app config keys, and clear tokens and ads. They differ in where they run and what they keep.
 * logoutAsync queues the work on an IO executor and logoutForSwitchCompany runs it on the caller's
 * thread; both keep the saved account and local user data when AppPrefs.isAvailableForEnv accepts
 * the current user name. logout clears those every time and then sends a LogoutRequest.
 * clearUserLocalData and clearOpenIds are the shared clearing steps.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.CookieManager;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.manager.AdsManager;
import com.melvenix.android.ui.homemain.menu.source.HomeMenuRepository;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.ScreenWaterMarkUtil;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.alnedex.assistant.AssistantCoreManager;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.data.db.PersonalDatabase;
import com.galvonex.database.MtpDatabase;
import com.galvonex.erp.model.ErpModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LogoutRequest;
import com.galvonex.web.helper.WebConfigHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ECUtils {

    /**
     * 清除应用选择相关的缓存，对应应用选择中DAO的清理
     */
    private static void clearAppChooseCache() {
        XTAppChooseDaoHelper appChooseDaoHelper = new XTAppChooseDaoHelper("");
        appChooseDaoHelper.countAllApps();
        // Blanks the light-app last-update time, the same value clearShellSpConfig resets.
        ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
    }

    /**
     * 清理ShellSPConfigModule中与本地轻应用状态有关的配置项
     */
    @SuppressWarnings("WeakerAccess")
    public static void clearShellSpConfig() {
        // The same value is also blanked by each of the three logout paths.
        ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
    }

    /**
     * Clears what a sign-in left on the device: the user's local data and the stored open ids.
     */
    public static void clearLoginData(Context context) {
        clearUserLocalData(context);
        clearOpenIds();
    }

    public static void clearUserLocalData(Context context) {
        // The current open id is copied into DfineAction before anything is cleared. A blank id
        // returns at once, so none of the steps below run, including the reset of the person id
        // list at the end.
        DfineAction.openId = Me.get().openId;

        if (StringUtils.isBlank(DfineAction.openId)) {
            return;
        }

        //清理应用选择相关的缓存
        clearAppChooseCache();

        //清理SP队列
        TeamPrefs.clearTeamPrefs();
        String pprivate = ECContextParameter.getUserDirPath();
        // Deletes the whole per-user directory from ECContextParameter, after
        // TeamPrefs.clearTeamPrefs has run.
        DeviceTool.deleteFolder(new File(pprivate)); //删除个人目录下保存TeamPrefs的文件夹

        GlobalPrefs.getUserFeature().getPreferences().edit().clear().apply();//清除用户全局Pref
        GlobalPrefs.getPersonFeature().getPreferences().edit().clear().apply();//清除人员的全局Pref

        // 获取人员id列表，逐个清除对应的SharedPreferences
        String personIdlist = AppSPConfigModule.getInstance().getString2("Login_Personid_list");
        String pers = "";
        // Login_Personid_list is comma-separated. For "p1,p2" the files EMP_SHELL_SP_KEY_p1 and
        // EMP_SHELL_SP_KEY_p2 are cleared. A single id without a comma takes the else branch with
        // the same effect, and an empty list clears nothing.
        if (!StringUtils.isEmpty(personIdlist)) {
            if (personIdlist.indexOf(",") != -1) {
                String[] personids = personIdlist.split(",");
                for (String personid : personids) {
                    SharedPreferences preferences2 = context.getSharedPreferences("EMP_SHELL_SP_KEY_" + personid, Context.MODE_PRIVATE);

                    if (preferences2 != null) {
                        SharedPreferences.Editor editor = preferences2.edit();
                        editor.clear();
                        // commit writes the cleared file synchronously, unlike the apply calls
                        // above.
                        editor.commit();
                    }
                }
            } else {
                pers = personIdlist;
                SharedPreferences preferences2 = context.getSharedPreferences("EMP_SHELL_SP_KEY_" + pers, Context.MODE_PRIVATE);
                if (preferences2 != null) {
                    SharedPreferences.Editor editor = preferences2.edit();
                    editor.clear();
                    editor.commit();
                }
            }
        }
        // Runs whenever the open id was not blank, even if the list was already empty.
        AppSPConfigModule.getInstance().putString2("Login_Personid_list", "");
    }

    /**
     * 异步注销
     */
    public static void logoutAsync(final Context context) {
        // The clearing is queued on the executor from OCDThreadUtils, and this method returns
        // without waiting for it.
        OCDThreadUtils.INSTANCE.getSingleIoUserExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                DfineAction.isLogin = false;
                EcLite.checkMeetingLogout();
                EcLite.reset();
                clearWebCookies(context);

                MelvenixPushManager.unregisterPush(context);
                MelvenixPushManager.clearPushNotifications(context);

                ShellContextParamsModule info = ShellContextParamsModule.getInstance();
                // The user name is read once, before it may be blanked further down, and it
                // decides both conditional blocks.
                String userName = UserPrefs.getCurrentInputUserName();
                // When the environment check accepts this user name, the saved account and the
                // local user data are kept. Otherwise both are cleared.
                if (!AppPrefs.isAvailableForEnv(userName)) {
                    ShellSPConfigModule.getInstance().clearAccount(info.getCust3gNo());
                }
                // Resets last_subscribe_public_time under the current cust3gNo to 0. That works
                // because cust3gNo is still read from info here; it is blanked only near the end.
                ShellSPConfigModule.getInstance().putLongWithPrefix(info.getCust3gNo(), "last_subscribe_public_time", 0L);
                ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
                AppSPConfigModule.getInstance().setCust3gNo("");
                AppSPConfigModule.getInstance().putString2("switch_company_list", "");
                AppSPConfigModule.getInstance().putString2("switch_company_list_uncount", "");

                AssistantCoreManager.INSTANCE.logout();
                StoreManager.resetInstance();
                // Both databases are closed before clearUserLocalData below deletes the per-user
                // directory.
                PersonalDatabase.closeDatabase();
                MtpDatabase.closeDatabase();

                if (!AppPrefs.isAvailableForEnv(userName)) {
                    clearUserLocalData(context);
                    clearOpenIds();
                    UserPrefs.setCurrentInputUserName("");
                }
                UserPrefs.setExtFriendUpdateTime("");
                AppSPConfigModule.getInstance().setOpenToken("");
                info.setCust3gNo("");
                AppPrefs.setSchemeTokenSecret(null);
                AdsManager.deleteAllAds();
                ErpModel.resetErpSyncTime();
                HomeMenuRepository.getInstance().clear();
                SensitivePrefs.clearSensitiveInfo();
                ScreenWaterMarkUtil.clearWatermark();
            }
        });
        // These two flags are written on the calling thread, so they may be set before the queued
        // work has finished.
        UserPrefs.setIsChgRelation(false);
        UserPrefs.setIsRelation(false);
    }

    /**
     * 同步注销
     *
     * @param context
     */
    public static void logout(Context context) {
        DfineAction.isLogin = false;
        EcLite.checkMeetingLogout();
        EcLite.reset();
        clearWebCookies(context);

        MelvenixPushManager.unregisterPush(context);
        MelvenixPushManager.clearPushNotifications(context);

        ShellContextParamsModule info = ShellContextParamsModule.getInstance();
        UserPrefs.getCurrentInputUserName();
        // Unlike the other two logout paths, this one clears the account for the current cust3gNo
        // without the environment check.
        ShellSPConfigModule.getInstance().clearAccount(info.getCust3gNo());
        ShellSPConfigModule.getInstance().putLongWithPrefix(info.getCust3gNo(), "last_subscribe_public_time", 0L);
        ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
        AppSPConfigModule.getInstance().setCust3gNo("");
        AppSPConfigModule.getInstance().putString2("switch_company_list", "");
        AppSPConfigModule.getInstance().putString2("switch_company_list_uncount", "");
        AppSPConfigModule.getInstance().setOpenToken("");
        // Local data and open ids are always cleared here. clearOpenIds blanks the open token a
        // second time after the line above.
        clearUserLocalData(context);
        clearOpenIds();
        UserPrefs.setCurrentInputUserName("");
        UserPrefs.setExtFriendUpdateTime("");
        info.setCust3gNo("");
        AppPrefs.setSchemeTokenSecret(null);
        AdsManager.deleteAllAds();
        UserPrefs.setIsChgRelation(false);
        UserPrefs.setIsRelation(false);

        // The server logout is sent last, with a null listener, so no response is handled. Local
        // state is already cleared whatever the server answers.
        NetManager.getInstance().enqueue(new LogoutRequest(null));
    }

    /**
     * 切换公司时注销
     *
     * @param context
     */
    public static void logoutForSwitchCompany(Context context) {
        // Same steps and conditions as the queued work in logoutAsync, but run on the calling
        // thread. The assistant logout, store reset and database closing are not done here.
        DfineAction.isLogin = false;
        EcLite.checkMeetingLogout();
        EcLite.reset();
        clearWebCookies(context);

        MelvenixPushManager.unregisterPush(context);
        MelvenixPushManager.clearPushNotifications(context);

        ShellContextParamsModule info = ShellContextParamsModule.getInstance();
        String userName = UserPrefs.getCurrentInputUserName();
        if (!AppPrefs.isAvailableForEnv(userName)) {
            ShellSPConfigModule.getInstance().clearAccount(info.getCust3gNo());
        }
        ShellSPConfigModule.getInstance().putLongWithPrefix(info.getCust3gNo(), "last_subscribe_public_time", 0L);
        ShellSPConfigModule.getInstance().setLightAppLastUpdateTime("");
        AppSPConfigModule.getInstance().setCust3gNo("");
        AppSPConfigModule.getInstance().putString2("switch_company_list", "");
        AppSPConfigModule.getInstance().putString2("switch_company_list_uncount", "");
        if (!AppPrefs.isAvailableForEnv(userName)) {
            clearUserLocalData(context);
            clearOpenIds();
            UserPrefs.setCurrentInputUserName("");
        }
        UserPrefs.setExtFriendUpdateTime("");
        AppSPConfigModule.getInstance().setOpenToken("");
        info.setCust3gNo("");
        AppPrefs.setSchemeTokenSecret(null);
        AdsManager.deleteAllAds();
        ErpModel.resetErpSyncTime();
        HomeMenuRepository.getInstance().clear();
        SensitivePrefs.clearSensitiveInfo();
        ScreenWaterMarkUtil.clearWatermark();

        UserPrefs.setIsChgRelation(false);
        UserPrefs.setIsRelation(false);
    }

    /**
     * Blanks the open token and the open_eid and xt_openId entries. The key named by cust3gNoKey
     * is removed from the shell config rather than set to an empty value.
     */
    public static void clearOpenIds() {
        AppSPConfigModule.getInstance().setOpenToken("");
        AppSPConfigModule.getInstance().putString2("open_eid", "");
        AppSPConfigModule.getInstance().putString2("xt_openId", "");

        ShellSPConfigModule.getInstance().removeKey(ShellSPConfigModule.getInstance().cust3gNoKey());
    }

    public static void clearWebCookies(Context context) {
        // A null callback means nothing is notified when removal ends. flush then writes the
        // cookie store to persistent storage before the helper clears its own WebView cookies.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        WebConfigHelper.getInstance().clearOppoWebViewCookies();
    }

    public static void clearCache() {
        // Zero and empty values reset the T9 data version and the person-info update times held by
        // Cache.
        Cache.saveT9DataVersion(0);
        Cache.saveLastUpdatePersonInfoTime(0L);
        Cache.saveLastUpdatePersonInfoUpdateTime("");
    }

    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Null, empty or query-less input gives an empty map, never null.
        if (url == null || "".equals(url)) {
            return paramsMap;
        }
        int index = url.indexOf("?");
        if (index < 0)
            return paramsMap;
        String paramsUrl = url.substring(index + 1);
        String[] params = paramsUrl.split("&");
        for (int i = 0; i < params.length; i++) {
            // split drops trailing empty strings, so "b=" gives one part and is skipped, and
            // "c=2=3" gives three parts and is skipped too. For "x?a=1&b=&c=2=3" only a=1 is kept.
            // A repeated key keeps its last value, and values are not percent-decoded.
            String keyAndValue[] = params[i].split("=");
            if (keyAndValue.length != 2) {
                continue;
            }
            paramsMap.put(keyAndValue[0], keyAndValue[1]);
        }
        return paramsMap;
    }

    /**
     * The lint suppression covers toLowerCase without a Locale in the checks below.
     */
    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context context) {
        String netType = "unknow";

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network returns "fail" and Wi-Fi returns "wifi". A mobile network returns
        // "edge" only when its extra info equals cmnet, cmwap, 3gnet or wwan, ignoring case. Every
        // other case returns "unknow".
        if (networkInfo == null) {
            return "fail";
        }

        networkInfo.getExtraInfo();
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            if (networkInfo.getExtraInfo() != null
                    && (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")
                    || networkInfo.getExtraInfo().toLowerCase().equals("cmwap")
                    || networkInfo.getExtraInfo().toLowerCase().equals("3gnet")
                    || networkInfo.getExtraInfo().toLowerCase().equals("wwan"))) {
                netType = "edge";
            }

        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        }
        return netType;
    }

    @Deprecated
    public static void logoutWithCallback(Context context) {
        // Sends the server logout first and runs logoutAsync from both the success and failure
        // callbacks. Local clearing therefore happens whatever the server answers, but only after
        // a response or a network error arrives.
        NetManager.getInstance().enqueue(new LogoutRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                logoutAsync(context);
            }

            @Override
            protected void onFail(NetworkException e) {
                logoutAsync(context);
            }
        }));
    }

    public static void sendSms(Activity activity, String number, String body) {

        // fromParts builds an sms: URI with the number as its scheme-specific part. ACTION_SENDTO
        // with that URI opens an app that handles it, and the text travels in the sms_body extra.
        Uri uri = Uri.fromParts("sms", number, null);

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra("sms_body", body);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 1 is the value the given activity receives in its result callback for this
        // launch.
        activity.startActivityForResult(intent, 1);

    }

}
