/*
 * Bridges Flutter method-channel calls for the user and system settings screens to native Android
 * code, with every entry point a static method that acts on the activity FlutterBoost reports as
 * current. Some methods only open native pages or web and mini-app pages. Others send a server
 * request and answer Flutter later with a map through MethodChannel.Result. Toggle setters write
 * straight into the preference stores and do not reply. Theme, language and split-window changes
 * also restart the app, so the new value is persisted before the restart. The avatar flow shares
 * two static members: the photo helper and a single progress dialog that is shown before the
 * upload and hidden by whichever callback ends it.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.easyfloat.EasyFloat;
import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.User;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.function.reminder.ChatReminderHelper;
import com.melvenix.android.todo.entity.TodoStrongReminderQueryResult;
import com.melvenix.android.todo.net.TodoStrongReminderQueryRequest;
import com.melvenix.android.todo.net.TodoStrongReminderSaveRequest;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.push.FindBugsActivity;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.unlockgesture.LockPatternUtils;
import com.melvenix.android.unlockgesture.LockPatternView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DistinguishRom;
import com.attosoft.imagechoose.compat.Md5FileNameGenerator;
import com.melvenix.android.util.ScreenWaterMarkUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.ui.IMAppLanguageReceiver;
import com.dornemex.eas.eclite.ui.utils.DocFileUtil;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;
import com.dornemex.eas.eclite.ui.utils.MultiLangManager;
import com.dornemex.eas.eclite.ui.utils.T;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.ocrm.im.R;
import com.oppo.im.utils.UrlUtils;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.func_skin.ThemeChangeListener;
import com.alnedex.im.router.ortc.breeno.BreenoService;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.account.domain.BaseOppoResponse;
import com.galvonex.account.login.request.OppoBindPhoneRequest;
import com.galvonex.account.login.request.OppoForgetPwdRequest;
import com.galvonex.account.login.request.OppoSendSmsByJobNoRequest;
import com.galvonex.account.login.request.OppoSendSmsRequest;
import com.galvonex.account.login.request.OppoVaildCodeByJobNoRequest;
import com.galvonex.account.util.RegisterFlowUtil;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.filemanager.bussiness.IOperateYzjStoreCallBack;
import com.galvonex.filemanager.helper.YzjAdvCleanHelper;
import com.galvonex.filemanager.helper.YzjStoreManageHelper;
import com.galvonex.filemanager.model.YzjStoreModel;
import com.galvonex.im.client.IMClient;
import com.galvonex.im.manager.PubAccManager;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.log.XLogUploadManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.sdk.YzjModuleManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.oppobiz.avatar.AvatarManager;
import com.galvonex.request.ChangeUserPhotoRequest;
import com.galvonex.request.SaveUserExtendOfUserLanguageRequest;
import com.galvonex.ui.activity.ColorEggsActivity;
import com.galvonex.ui.activity.DesktopLoginStatusActivity;
import com.galvonex.update.mtp.UpdateVersionManager;
import com.galvonex.update.mtp.UpdateVersionNewUtil;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.helper.SelectPhotoHelper;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.miniapp.util.MiniAppUtil;
import com.galvonex.web.ui.LightAppUIHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户与系统设置
 */
public class UserSettingChannelMethod {

    /**
     * The one progress dialog shared by the avatar upload flow. showProgressDialog overwrites it
     * on each call, so only the most recent dialog can be dismissed through this field.
     */
    private static ProgressDialog progressDialog;
    /**
     * One photo helper shared by the gallery and camera entry points. Each call rebinds it to the
     * current activity and replaces its select listener, so only the latest request's listener
     * receives the picked file.
     */
    @SuppressLint("StaticFieldLeak")
    public static final SelectPhotoHelper selectPhotoHelper = new SelectPhotoHelper();

    /**
     * Opens the chat of a public account chosen as customer service. Arguments that are not a Map
     * are ignored without any feedback. The id comes from "pubAccId", or from the team preference
     * when that key is missing or empty.
     */
    public static void openCustomerService(Object arguments) {
        if (arguments instanceof Map) {
            String pubAcc = (String) ((Map) arguments).get("pubAccId");
            Activity activity = FlutterBoost.instance().currentActivity();
            if (TextUtils.isEmpty(pubAcc)) {
                pubAcc = TeamPrefs.getTtPubAccId();
            }
            // Neither the caller nor the team preference gave an id, so the user gets a localized
            // toast and no chat is opened.
            if (TextUtils.isEmpty(pubAcc)) {
                ToastUtils.showShortToastText(activity, FlutterMultiLangModel.getFormattedText("customer_service_not_found", null));
                return;
            }
            String finalPubAcc = pubAcc;
            // The account details are synced first when they are not yet known, and the chat opens
            // in the callback. The lambda needs an effectively final copy because pubAcc may have
            // been reassigned above.
            PubAccManager.syncIfAbsent(pubAcc, detail -> openPubAccChat(activity, finalPubAcc, detail));
        }
    }

    /**
     * Opens the favourites web page with an empty argument and reports a usage event after
     * starting it.
     */
    public static void openMyFavourite() {
        LightAppUIHelper.gotoMessageWeb(FlutterBoost.instance().currentActivity(), "");
        TrackUtil.reportSimpleEvent("my_favourite");
    }

    /**
     * Opens the help documents page under the configured open endpoint.
     */
    public static void openHelpDocs() {
        LightAppUIHelper.startWebByUrl(FlutterBoost.instance().currentActivity(), MelvenixConfiguration.openEndpoint + "/opendocs/docs.html?appname=App_ORT#/help/index");
    }

    /**
     * Opens the user agreement web page. When the secondary package name is empty, the agreement
     * type is 1 and the title comes from the "start_privacy_content_lbs_2" text. Otherwise the
     * type is 0 and the title is the login hint text.
     */
    public static void openUserAgreement() {
        final Activity activity = FlutterBoost.instance().currentActivity();
        int agreementType = AndroidUtils.getPackageName2().equals("") ? 1 : 0;
        String hint = FlutterMultiLangModel.getFormattedText("oppo_login_tips_string_4", null);
        String title = AndroidUtils.getPackageName2().equals("") ? (agreementType == 1 ? FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs_2", null) : FlutterMultiLangModel.getFormattedText("start_privacy_content_lbs_1", null)) : hint;
        // The page language follows the effective app language: "en" maps to en-US and any other
        // language to zh-CN. For example, English with a non-empty package name builds
        // "...lang=en-US&type=0".
        String agreementUrl = "/oppo-mobile-platform/#/agreement?appCode=App_ORT&lang=" + (TextUtils.equals(AppLanguageManager.getEffectiveLanguage().language, "en") ? "en-US" : "zh-CN") + "&type=" + agreementType;
        ActivityUtils.openChatOrLightApp(activity, com.melvenix.android.util.UrlUtils.getDefaultServerUrl(agreementUrl), title, true);
    }

    /**
     * Starts the profile editing activity for a result and reports the open event after starting
     * it.
     */
    public static void openProfileSettings() {
        Activity activity = FlutterBoost.instance().currentActivity();
        final Intent it = new Intent(activity, SetProfileActivity.class);
        activity.startActivityForResult(it, 65282);
        //第三方采集参数：个人资料
        TrackUtil.reportKeyValue("settings_personal_open", "personal_label_drawer");
    }

    /**
     * Starts the feature settings screen through the helper that launches a fragment by class.
     */
    public static void openFeatureSetting() {
        Activity activity = FlutterBoost.instance().currentActivity();
        ActivityIntentTools.startActivitySimple(activity, FeatureSettingFragment.class);
    }

    /**
     * Starts the desktop login status screen for a result.
     */
    public static void openDesktopLoginStatus() {
        Activity activity = FlutterBoost.instance().currentActivity();
        Intent it = new Intent(activity, DesktopLoginStatusActivity.class);
        activity.startActivityForResult(it, 65283);
    }

    /**
     * Opens the shared fragment container activity. The integer under
     * "FragmentContainerActivity_tag" selects the fragment it shows.
     */
    public static void openFragmentContainer() {
        Activity activity = FlutterBoost.instance().currentActivity();
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentContainerActivity_tag", 1);
        ActivityIntentTools.openFragmentContainer(activity, bundle);
    }

    /**
     * Opens the version description page titled with the localized "version_description" text.
     */
    public static void openVersionDescription() {
        LightAppUIHelper.startWebByUrlAndTitle(FlutterBoost.instance().currentActivity(), "http://docs.example/opendocs/docs.html?appname=App_ORT#/updata/index",
                FlutterMultiLangModel.getFormattedText("version_description", null));
    }

    /**
     * Reports the click event, then opens the work status mini app with the current user's id
     * appended as the "personId" query parameter.
     */
    public static void openWorkStatus() {
        Activity activity = FlutterBoost.instance().currentActivity();
        TrackUtil.reportSimpleEvent("new_status_set_click");
        String uri = MiniAppUtil.Companion.buildMiniAppUrl("workStatus/autoResponse.html");
        // Uri.Builder encodes the id as it appends it, so special characters in the id cannot
        // break the built URL.
        String url = Uri.parse(uri).buildUpon().appendQueryParameter("personId", Me.get().id).build().toString();
        MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId("imbu").setUrl(url));
    }

    /**
     * Closes the navigation view on the current activity. FoldUtils decides what that means for
     * the current layout.
     */
    public static void closeNavigation() {
        Activity activity = FlutterBoost.instance().currentActivity();
        FoldUtils.closeNavigationView(activity);
    }

    /**
     * Turns the "medalUrl" argument into a loadable HTML URL through the same helper and fixed tag
     * used for the station page, then opens it in a web view.
     */
    public static void openMedalPage(MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();
        String url = (String) call.argument("medalUrl");
        String medalUrl = UrlUtils.getHtmlUrl(activity, url, "oppo-it-linklap");
        LightAppUIHelper.startWebByUrl(activity, medalUrl);
    }

    /**
     * Same flow as the medal page, but reads the "stationMoUrl" argument.
     */
    public static void openStationMoPage(MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();
        String url = (String) call.argument("stationMoUrl");
        String stationMoUrl = UrlUtils.getHtmlUrl(activity, url, "oppo-it-linklap");
        LightAppUIHelper.startWebByUrl(activity, stationMoUrl);
    }

    /**
     * The badge flag is cleared before the screen starts, so the entry no longer shows a badge
     * when the user returns.
     */
    public static void openColorEggs() {
        Activity activity = FlutterBoost.instance().currentActivity();
        TeamPrefs.setColorEggsBadge(false);
        ActivityIntentTools.startActivitySimple(activity, ColorEggsActivity.class);
    }

    /**
     * Starts the bug feedback activity with no extras.
     */
    public static void openFindBugs() {
        Activity activity = FlutterBoost.instance().currentActivity();
        ActivityIntentTools.startActivitySimple(activity, FindBugsActivity.class);
    }

    /**
     * Hands the current activity to the registration flow singleton.
     */
    public static void openRegisterFlow() {
        Activity activity = FlutterBoost.instance().currentActivity();
        RegisterFlowUtil.getInstance().startRegister(activity);
    }

    /**
     * Starts an update check and then answers at once from the cached server version, without
     * waiting for the check. Missing or non-true "needToast" and "isLogin" arguments count as
     * false.
     */
    public static void checkUpdate(MethodCall call, final MethodChannel.Result result) {
        Activity activity = FlutterBoost.instance().currentActivity();
        final Map map = new HashMap();
        boolean needToast = Boolean.TRUE.equals(call.argument("needToast"));
        Boolean isLogin = Boolean.TRUE.equals(call.argument("isLogin"));
        // A login-time check goes through the update manager. Otherwise a new update helper runs
        // with the toast choice passed in.
        if (isLogin) {
            UpdateVersionManager.getInstance().checkLoginUpdate(activity);
        } else {
            new UpdateVersionNewUtil(activity).startUpdate(true, needToast);
        }
        // The cached server version code is a string and is parsed below. It stays 0 when it is
        // empty or not numeric, and that reports no new version.
        String versionCode = AppSPConfigModule.getInstance().getPreVersionCode(null);
        int apkVersionCode = AndroidUtils.getVersionCode();
        int code = 0;
        // A parse failure is only logged. The reply is still sent, with code left at 0.
        try {
            if (!TextUtils.isEmpty(versionCode)) {
                code = Integer.valueOf(versionCode);
            }
        } catch (Exception e) {
            YZJLog.warnDefault("checkUpdate_error");
        }
        YZJLog.debugDefault("showUpdateProcess#apkVersionCode:" + apkVersionCode + ",code:" + code);
        // Example: installed code 120 and cached "125" give hasNewVersion true with version
        // "name(125)". A cached "120" or "abc" gives false.
        if (apkVersionCode < code) {
            String newVersionName = AppSPConfigModule.getInstance().getPreVersionName(null);
            map.put("success", true);
            map.put("hasNewVersion", true);
            map.put("version", newVersionName + "(" + versionCode + ")");
        } else {
            map.put("success", true);
            map.put("hasNewVersion", false);
        }
        // The reply always carries success true. Only hasNewVersion, plus version when it is true,
        // differs between the two branches.
        result.success(map);
    }

    /**
     * Chooses the progress dialog theme: the light icon style for a light skin and the black icon
     * style otherwise.
     */
    private static int getUpdateDialogStyle() {
        if (SkinManager.INSTANCE.isLightTheme()) {
            return R.style.lightIconUpdateDialogStyle;
        } else {
            return R.style.blackIconUpdateDialogStyle;
        }
    }

    /**
     * Resets the password with the "password" and "code" arguments plus the current user's job
     * number and default phone. The result is always answered with success(), so Flutter has to
     * read the map's fields to see a failure.
     */
    public static void resetPassword(MethodCall call, final MethodChannel.Result result) {
        String newPwd = (String) call.argument("password");
        String bindCode = (String) call.argument("code");
        Me me = Me.get();
        String phone = me.defaultPhone;
        String jobNo = me.jobNo;
        OppoForgetPwdRequest request = new OppoForgetPwdRequest(jobNo, bindCode, phone, newPwd, new Response.Listener<BaseOppoResponse>() {
            @Override
            protected void onSuccess(BaseOppoResponse result1) {
                final Map<String, Object> map = new HashMap<>();
                // When the response body is present, its success, message and code pass through.
                // An empty body answers with a "false" string and empty error and code.
                if (result1.getResponseBody() != null) {
                    map.put("success", result1.getResponseBody().getSuccess());
                    map.put("message", result1.getResponseBody().getMessage());
                    map.put("code", result1.getResponseBody().getCode());
                } else {
                    map.put("success", "false");
                    map.put("error", "");
                    map.put("code", "");
                }
                result.success(map);
            }

            @Override
            protected void onFail(NetworkException e) {
                // A network failure still reaches Flutter as a normal result, carrying the
                // exception's message and code.
                final Map<String, Object> map = new HashMap<>();
                map.put("success", false);
                map.put("message", e.getErrorMessage());
                map.put("code", e.getErrorCode());
                result.success(map);
            }
        });
        // The effective app language is set on the shared network manager before the enqueue, so
        // the server can answer in that language.
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Sends an SMS code to "phone" with the dialing code "phoneCode". This reply carries success
     * as a string, "true" or "false", and on a network failure carries only success "false".
     */
    public static void sendSmsCode(MethodCall call, final MethodChannel.Result result) {
        String phone = (String) call.argument("phone");
        String phoneCode = (String) call.argument("phoneCode");
        OppoSendSmsRequest request = new OppoSendSmsRequest(phone, phoneCode, new Response.Listener<BaseOppoResponse>() {
            @Override
            protected void onSuccess(BaseOppoResponse result1) {
                final Map<String, Object> map = new HashMap<>();
                if (result1.getResponseBody() != null) {
                    map.put("success", String.valueOf(result1.getResponseBody().getSuccess()));
                    map.put("error", result1.getResponseBody().getMessage());
                    map.put("code", result1.getResponseBody().getCode());
                } else {
                    map.put("success", "false");
                    map.put("error", "");
                    map.put("code", "");
                }
                result.success(map);
            }

            @Override
            protected void onFail(NetworkException e) {
                final Map<String, Object> map = new HashMap<>();
                map.put("success", "false");
                result.success(map);
            }
        });
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Refreshes the strong to-do reminder switch from the server into local storage without
     * answering Flutter. A failure leaves the stored values unchanged.
     */
    public static void queryTodoStrongReminder() {
        TodoStrongReminderQueryRequest queryRequest = new TodoStrongReminderQueryRequest("strongRemindSwitch", new Response.Listener<TodoStrongReminderQueryResult>() {
            @Override
            protected void onSuccess(TodoStrongReminderQueryResult result1) {
                // A null result is skipped. Any switch value other than "on", including null, is
                // stored as off in both the user feature preference and MMKV.
                if (result1 != null) {
                    // 远程开关： 打开"on"，关闭"off"
                    boolean switchOpen = TextUtils.equals("on", result1.getStrongRemindSwitch());
                    GlobalPrefs.getUserFeature().putString("biz_todo_strong_reminder", switchOpen ? "on" : "off");
                    MMkvUtil.saveToDoStrongReminder(MelvenixApplication.getContext(), switchOpen);
                }
            }

            @Override
            protected void onFail(NetworkException e) {

            }
        });
        NetManager.getInstance().enqueue(queryRequest);
    }

    /**
     * Saves a gesture lock pattern from the "pwd" argument, where each character is one decimal
     * digit. An empty or missing value does nothing.
     */
    public static void setGesturePassword(MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();
        String pwd = (String) call.argument("pwd");
        if (!TextUtils.isEmpty(pwd)) {
            // Each digit becomes the byte of its numeric value, so "1235" becomes bytes {1, 2, 3,
            // 5}. A character that is not a digit makes parseInt throw NumberFormatException, and
            // nothing is saved.
            byte[] pwdByte = new byte[pwd.length()];
            for (int i = 0; i < pwd.length(); i++) {
                pwdByte[i] = (byte) Integer.parseInt(pwd.substring(i, i + 1));
            }
            // The bytes are wrapped in a String because stringToPattern reads a pattern from a
            // string. The utility is initialized with the activity before the pattern is saved.
            List<LockPatternView.Cell> cells = LockPatternUtils.stringToPattern(new String(pwdByte));
            LockPatternUtils.initialize(activity);
            LockPatternUtils.saveLockPattern(cells);
        }
    }

    /**
     * Despite its name, this opens the document operation guide for the current activity.
     */
    public static void clearDocCache() {
        Activity activity = FlutterBoost.instance().currentActivity();
        DocFileUtil.openOperationGuide(activity);
    }

    /**
     * Switches the split-window phone mode and restarts the app. The preference is written first
     * so the restarted process reads the new value, and the static flag and the Flutter event are
     * updated before the restart.
     */
    public static void setInMagicWindowPhone(boolean needOpen) {
        AppPrefs.setInMagicWindow(needOpen);

        FoldUIConfigUtils.inMagicWindow = needOpen;
        final Map<String, Object> map = new HashMap<>();
        map.put("isChecked", needOpen);
        ChannelManager.getInstance().sendDataEvent("setInMagicWindowPhone", map);
        AppUtil.restartApp();
    }

    /**
     * Sends an in-process local broadcast announcing a desktop login change, with "serverTs" set
     * to 0. Only receivers registered with LocalBroadcastManager in this app get it.
     */
    public static void broadcastDesktopLoginChange() {
        Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
        intent.putExtra("serverTs", 0);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Clears the advertisement cache, then runs "pm clear" for this app's package on the IO
     * scheduler. Flutter gets an empty map right after the command is scheduled, not when it
     * finishes.
     */
    public static void clearAppData(final MethodChannel.Result result) {
        YzjAdvCleanHelper.clearAdvCache();
        final String packageName = MelvenixApplication.getContext().getPackageName();
        // The command's exit status and any thrown error are only logged. The caller cannot learn
        // the outcome, because the reply has already been sent.
        RxUtils.execute(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    String command = "pm clear " + packageName;
                    Runtime runtime = Runtime.getRuntime();
                    Process pProcess = runtime.exec(command);
                    int status = pProcess.waitFor();
                    if (status == 0) {
                        YZJLog.infoWithTag("im-clear", "清除成功");
                    } else {
                        YZJLog.infoWithTag("im-clear", "清除失败");
                    }

                } catch (Throwable t) {
                    YZJLog.infoWithTag("im-clear", t.getMessage());
                }
            }
        }, OCDSchedulers.getIoScheduler());

        final Map<String, Object> map = new HashMap<>();
        result.success(map);
    }

    /**
     * Clears the other-cache storage and replies only from the finished callback, with success as
     * the string "true" or "false". The start and load callbacks are intentionally left empty.
     */
    public static void clearOtherCache(Activity activity, final MethodChannel.Result result) {
        YzjStoreManageHelper.clearOtherCache(new IOperateYzjStoreCallBack() {
            @Override
            public void onClearOtherCacheFinished(boolean success) {
                final Map<String, Object> map = new HashMap<>();
                map.put("success", success ? "true" : "false");
                result.success(map);
            }

            @Override
            public void onClearOtherCacheStart() {
            }

            @Override
            public void onLoadStoreFinish(boolean success, YzjStoreModel model) {
            }

            @Override
            public void onLoadStoreStart(boolean start) {
            }
        }, activity);
    }

    /**
     * Reports the stored theme under "theme". An enum named AUTO maps to "system" and LIGHT to
     * "light", and every other value reports "dark".
     */
    public static void getThemeSetting(MethodChannel.Result result) {
        final Map<String, Object> map = new HashMap<>();
        SkinMMKV instance = SkinMMKV.INSTANCE;
        String themetype = "auto".equals(instance.getStoredThemeType().name().toLowerCase()) ? "system" :
                ("light".equals(instance.getStoredThemeType().name().toLowerCase()) ? "light" : "dark");
        map.put("theme", themetype);

        result.success(map);
    }

    /**
     * Applies the theme chosen in Flutter. A null "theme" makes the string switch throw
     * NullPointerException, and an unknown value keeps index 0 with a null name.
     */
    public static void setTheme(MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();
        String theme = (String) call.argument("theme");
        String themeName = null;
        int themetype = 0;
        switch (theme) {
            case "system":
                themeName = AndroidUtils.getStringRes(R.string.theme_auto);
                themetype = 0;
                break;
            case "light":
                // The stored index depends on the OS version. Below Android 10, system and light
                // both map to 0 and dark to 1. From Android 10 on, system is 0, light is 1 and
                // dark is 2.
                themetype = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? 0 : 1;
                themeName = AndroidUtils.getStringRes(R.string.theme_white);
                break;
            case "dark":
                themetype = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? 1 : 2;
                themeName = AndroidUtils.getStringRes(R.string.theme_black);
                break;
        }
        //主题采集埋点
        String finalThemeName = themeName;
        SensorsManager.FlowAppearance.trackAppearance(finalThemeName);

        SkinMMKV skinMMKV = SkinMMKV.INSTANCE;
        int beforeThemeIndex = skinMMKV.getChooseThemeIndex();
        // Nothing is reapplied when the index is unchanged. Example: on Android 10, choosing dark
        // while index 2 is stored only records the tracking event.
        if (themetype != beforeThemeIndex) {
            skinMMKV.setChooseThemeIndex(themetype);
            SkinManager skinManager = SkinManager.INSTANCE;
            // The configuration is applied with force set to true. All follow-up work waits for
            // the change listener.
            skinManager.applyConfiguration(activity.getResources().getConfiguration(), true, new ThemeChangeListener() {
                @Override
                public void onThemeChanged() {
                    BreenoService breenoService = OrtcRouterManager.Companion.getBreenoService();
                    if (breenoService != null && (breenoService.getBreenoInfo() != null && breenoService.isRunning())) {
                        breenoService.showOMeetFloatingView();
                    }
                    ScreenWaterMarkUtil.resetWatermark();
                    Intent intent = new Intent("action_theme_style_change");
                    activity.sendBroadcast(intent);
                    // The meeting floating view is shown again, the watermark reset and the style
                    // broadcast sent before the restart call. The floating app window is hidden
                    // and shown again if a float with "float_tag" exists.
                    AppUtil.restartApp();

                    if (EasyFloat.hasFloat("float_tag")) {
                        NewFloatAppManager.INSTANCE.hideFloat();
                        NewFloatAppManager.INSTANCE.showFloat();
                    }
                }
            });
        }
    }

    /**
     * Stores an avatar already uploaded from Flutter. The relative "avatarUrl" becomes a full
     * document picture URL, and that one value is written to the saved user, the Me model and its
     * stored photo, and the cached person detail when one exists.
     */
    public static void updateAvatar(MethodCall call) {
        String avatarUrl = (String) call.argument("avatarUrl");
        User user = UserPrefs.getUser();
        user.profileImageUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(avatarUrl, "");
        Me.get().photoUrl = user.profileImageUrl;
        UserPrefs.saveUser(user);
        Me.putPhotoUrl(Me.get().photoUrl);
        PersonDetail detail = Cache.getPersonDetailByPersonId(Me.get().id);
        if (detail != null) {
            detail.photoUrl = user.profileImageUrl;
            Cache.cachePersonDetail(detail);
        }
        // Both event buses get an avatar change event, so listeners on either one refresh. Flutter
        // is then told to reload its configuration with "needReset" false. No reply is sent.
        BusProvider.post(new AvatarChangeEvent());
        EventBus.getDefault().post(new AvatarChangeEvent());
        final Map<String, Object> map = new HashMap<>();
        map.put("needReset", false);
        ChannelManager.getInstance().sendDataEvent("reloadMtpConfig", map);
    }

    /**
     * Updates the current user's profile from the "personInfo" JSON string. Any exception, such as
     * malformed JSON, is logged and the update stops. Some fields may already have been changed by
     * then.
     */
    public static void updatePersonInfo(MethodCall call) {
        try {
            Activity activity = FlutterBoost.instance().currentActivity();
            String personStr = (String) call.argument("personInfo");
            YZJLog.warnDefault("updatePersonInfo#updatePersonInfo:" + personStr);
            // A missing or empty string is logged and ignored.
            if (personStr == null || TextUtils.isEmpty(personStr)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(personStr);
            PersonInfo person = new PersonInfo(jsonObject);
            //保存信息
            Me.get().name = person.name;
            Me.get().userName = person.userName;
            Me.get().photoUrl = person.photoUrl;
            Me.get().setCurrentCompanyName(person.eName);
            // The in-memory Me fields are changed first and then persisted as a whole, before the
            // profile properties are re-registered with analytics.
            Me.put(Me.get());
            //第三方采集参数：个人信息
            SensorsManager.setUserProfile();
            // The database write runs on the shared background executor, so this method returns
            // before the person row is saved.
            OCDThreadUtils.INSTANCE.getDefaultExecutorService().execute(() -> savePersonInfo(person));
            // 用户信息修改后立即刷新水印
            ScreenWaterMarkUtil.refreshWatermark(activity);
        } catch (Exception e) {
            YZJLog.warnDefault("updatePersonInfo#updatePersonInfo error::" + e);
        }
    }

    /**
     * Applies language changes that Flutter reports. "updatedMultiLang" switches the app language
     * and "updatedMultiData" reloads the language pack. A missing key, or one that is not a
     * Boolean, leaves that flag false.
     */
    public static void updateMultiLang(MethodCall call) {
        Object arguments = call.arguments;
        boolean updateMultiLang = false;
        boolean updateMultiData = false;

        if (arguments != null && arguments instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) arguments;
            try {
                // A non-Boolean value makes the cast throw ClassCastException, which the catch
                // logs. Any flag read before the failure keeps its value.
                updateMultiLang = map.containsKey("updatedMultiLang") ? (boolean) map.get("updatedMultiLang") : false;
                updateMultiData = map.containsKey("updatedMultiData") ? (boolean) map.get("updatedMultiData") : false;
            } catch (Throwable e) {
                YZJLog.error("mtp_lang", "channel error = " + e.getMessage());
            }
        }
        String setLang = MultiLangCacheUtil.getSavedLanguageCode(AppPrefs.getServerType());
        // The saved code is mapped to an AppLanguage index: "system" is 0, any code containing
        // "zh" is 1, and every other code is 2. For example, "zh-CN" gives 1 and "en-US" gives 2.
        // The saved code must not be null.
        int index = "system".equals(setLang) ? 0 : setLang.contains("zh") ? 1 : 2;
        AppLanguage language = AppLanguage.values()[index];
        // After a successful switch, cached language data is reset and the user agent is rebuilt,
        // so later requests carry the new language.
        if (updateMultiLang) {
            final Activity activity = FlutterBoost.instance().currentActivity();
            if (language != null && AppLanguageManager.applyLanguage(language)) {
                //清除push的语言设置缓存
                resetAfterLanguageChange(activity);
            }
            HttpUtil.refreshUserAgent();
            NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent());
        }
        // The pack reload runs on a background scheduler. A restart is requested there only when
        // the language itself also changed.
        if (updateMultiData) {
            YZJLog.infoWithTag("mtp_lang", "重新读取语言包");
            // 在子线程重新加载语言包
            final boolean finalUpdateMultiLang = updateMultiLang;
            RxUtils.execute(emitter -> {
                reloadMultiLang(finalUpdateMultiLang, emitter);
            }, OCDSchedulers.getDefaultScheduler());
        }
    }

    /**
     * Stores the system locale and reloads the language map for the current server type. The map's
     * app name is chosen by whether the language code starts with "zh". The emitter is never
     * signalled.
     */
    private static void reloadMultiLang(boolean restart, ObservableEmitter emitter) throws Exception {
        MultiLangCacheUtil.saveSystemLocale(AppPrefs.getServerType());
        String deafultCommpanyName = MultiLangCacheUtil.getLanguageCode(AppPrefs.getServerType());
        if (deafultCommpanyName != null && deafultCommpanyName.startsWith("zh")) {
            FlutterMultiLangModel.setMultiLangMap(MultiLangManager.loadLangMap(AppPrefs.getServerType()), "欧叶云");
        } else {
            FlutterMultiLangModel.setMultiLangMap(MultiLangManager.loadLangMap(AppPrefs.getServerType()), "OYe Cloud");
        }
        // The restart is requested before the reconnect, so the IM connection is rebuilt for the
        // new language.
        if (restart) {
            YZJLog.infoWithTag("mtp_lang", "app重启");
            AppUtil.restartApp();
            //重启TCP等待消息
            IMClient.getInstance().reconnect();
        }
    }

    /**
     * Keeps the uploaded avatar file in the image cache under the name derived from its remote
     * URL.
     */
    static void saveAvatarCopy(String url, File avatarFile) {
        renameAvatarFile(url, avatarFile);
    }

    /**
     * Creates a new themed dialog that cannot be cancelled by touching outside, and stores it in
     * the shared field, replacing any earlier reference.
     */
    private static void showProgressDialog(String message, Activity activity) {
        progressDialog = new ProgressDialog(activity, getUpdateDialogStyle());
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    static void hideProgressDialog(Activity activity) {
        dismissProgressDialog(activity);
    }

    /**
     * Dismisses the shared dialog only while it is showing. Nothing is done when the activity is
     * finishing, so the dialog is not touched after its window is gone.
     */
    private static void dismissProgressDialog(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a verification SMS to the phone bound to the "jobNo" argument. Success is a string,
     * and a network failure answers with success "false" and the error message.
     */
    public static void sendSmsByJobNo(MethodCall call, final MethodChannel.Result result) {
        String jobNo = (String) call.argument("jobNo");
        OppoSendSmsByJobNoRequest request = new OppoSendSmsByJobNoRequest(jobNo, new Response.Listener<BaseOppoResponse>() {
            @Override
            protected void onSuccess(BaseOppoResponse result1) {
                final Map<String, Object> map = new HashMap<>();
                if (result1.getResponseBody() != null) {
                    map.put("success", String.valueOf(result1.getResponseBody().getSuccess()));
                    map.put("error", result1.getResponseBody().getMessage());
                    map.put("code", result1.getResponseBody().getCode());
                } else {
                    map.put("success", "false");
                    map.put("error", "");
                    map.put("code", "");
                }
                result.success(map);
            }

            @Override
            protected void onFail(NetworkException e) {
                final Map<String, Object> map = new HashMap<>();
                map.put("success", "false");
                map.put("error", String.valueOf(e.getErrorMessage()));
                result.success(map);
            }
        });
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Checks the "code" argument against the "jobNo" account. The reply has the same shape as the
     * SMS request, and a failure also carries the error code.
     */
    public static void verifyCodeByJobNo(MethodCall call, final MethodChannel.Result result) {
        String jobNo = (String) call.argument("jobNo");
        String verifyCode = (String) call.argument("code");
        OppoVaildCodeByJobNoRequest request = new OppoVaildCodeByJobNoRequest(verifyCode, jobNo, new Response.Listener<BaseOppoResponse>() {
            @Override
            protected void onSuccess(BaseOppoResponse result1) {
                final Map<String, Object> map = new HashMap<>();
                if (result1.getResponseBody() != null) {
                    map.put("success", String.valueOf(result1.getResponseBody().getSuccess()));
                    map.put("error", result1.getResponseBody().getMessage());
                    map.put("code", result1.getResponseBody().getCode());
                } else {
                    map.put("success", "false");
                    map.put("error", "");
                    map.put("code", "");
                }
                result.success(map);
            }

            @Override
            protected void onFail(NetworkException e) {
                final Map<String, Object> map = new HashMap<>();
                map.put("success", "false");
                map.put("error", String.valueOf(e.getErrorMessage()));
                map.put("code", e.getErrorCode());
                result.success(map);
            }
        });
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Opens the gallery through the shared helper. The picked file is uploaded as the new avatar
     * for this activity.
     */
    public static void pickPhotoFromGallery() {
        final Activity activity = FlutterBoost.instance().currentActivity();
        selectPhotoHelper.setActivity(activity);
        selectPhotoHelper.pickFromGallery();
        selectPhotoHelper.setOnSelectListener(file -> onGalleryPhotoPicked(activity, file));
    }

    /**
     * Opens the camera through the shared helper. The captured file goes through the same avatar
     * upload as a gallery pick.
     */
    public static void takePhotoFromCamera() {
        final Activity activity = FlutterBoost.instance().currentActivity();
        selectPhotoHelper.setActivity(activity);
        selectPhotoHelper.pickFromCamera();
        selectPhotoHelper.setOnSelectListener(file -> onCameraPhotoPicked(activity, file));
    }

    /**
     * Binds "phone" with dialing code "phoneCode" to the current user's job number after checking
     * "verifyCode".
     */
    public static void bindPhone(MethodCall call, final MethodChannel.Result result) {
        Me me = Me.get();
        String jobNo = me.jobNo;
        String verifyCode = (String) call.argument("verifyCode");
        String newPhone = (String) call.argument("phone");
        String phoneCode = (String) call.argument("phoneCode");
        OppoBindPhoneRequest request = new OppoBindPhoneRequest(verifyCode, jobNo, newPhone, phoneCode, new Response.Listener<BaseOppoResponse>() {
            @Override
            protected void onSuccess(BaseOppoResponse result1) {
                final Map<String, Object> map = new HashMap<>();
                if (result1.getResponseBody() != null) {
                    // Only response code "1" counts as bound, with success true. Any other code
                    // answers false and passes the server's code and message on.
                    if ("1".equals(result1.getResponseBody().getCode())) {
                        map.put("success", true);
                    } else {
                        map.put("success", false);
                        map.put("code", result1.getResponseBody().getCode());
                        map.put("error", result1.getResponseBody().getMessage());
                    }
                } else {
                    map.put("success", "false");
                    map.put("error", "");
                    map.put("code", "");
                }
                result.success(map);
            }

            @Override
            protected void onFail(NetworkException e) {
                final Map<String, Object> map = new HashMap<>();
                map.put("success", false);
                map.put("code", e.getErrorCode());
                map.put("error", String.valueOf(e.getErrorMessage()));
                result.success(map);
            }
        });
        NetManager.getInstance().setLanguage(AppLanguageManager.getEffectiveLanguage().language);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Switches to the company given in the "company" map argument. The map is converted to JSON
     * and parsed into a contact, and only contacts whose status is "JOINED" cause any action.
     */
    public static void switchTeam(MethodCall call, final MethodChannel.Result result) {
        try {
            Activity activity = FlutterBoost.instance().currentActivity();
            Map<String, Object> company = (Map<String, Object>) call.argument("company");
            String companyJson = GsonTools.toJson(company);
            YZJLog.debug("switchTeam", "companyJson:" + companyJson);
            CompanyContact companyContact = new CompanyContact(new JSONObject(companyJson));
            if ("JOINED".equals(companyContact.unstatus)) {
                String curNetWorkId = UserPrefs.getNetworkId();
                // A different, non-null network id clears the team switch flag, switches with
                // login and closes the foldable screen host. The same network only finishes the
                // current activity.
                if (companyContact.networkId != null && !companyContact.networkId.equals(curNetWorkId)) {
                    UserPrefs.setTeamSwitchFlag(false);
                    if (activity != null) {
                        ActivityIntentTools.switchCompanyWithLogin(activity, companyContact.networkId, false);
                    }
                    TrackUtil.reportSimpleEvent("band_switch_open");
                    FoldUtils.finishSelf();
                } else {
                    activity.finish();
                }
            }
            // The reply is success "true" even when the company was not joined and nothing
            // changed.
            final Map<String, Object> map = new HashMap<>();
            map.put("success", "true");
            result.success(map);
        } catch (Exception e) {
            // After any exception, including a failed parse or a null activity on the same-network
            // branch, the error is only logged and no reply is sent.
            YZJLog.error("switchTeam", "e:" + e);
        }
    }

    /**
     * Opens the dialer with the fixed service hotline number.
     */
    public static void callServiceHotline() {
        Activity activity = FlutterBoost.instance().currentActivity();
        String number = "00865550100000";
        IntentUtils.dial(activity, number);
    }

    /**
     * Reads "isOpen" as a primitive boolean, so a missing value throws on unboxing. It then runs
     * the full split-window switch, which includes the restart.
     */
    public static void setMagicWindowFromCall(MethodCall call) {
        boolean isChecked = (boolean) call.argument("isOpen");
        setInMagicWindowPhone(isChecked);
    }

    /**
     * The switches below take "isOpen" like the other switches of this page; a missing value
     * throws when unboxed.
     */
    public static void setGesturePasswordOn(MethodCall call) {
        UserPrefs.setGestureStatusEnabled((boolean) call.argument("isOpen"));
    }

    public static void saveEnableEnterKeySendMsg(MethodCall call) {
        // Read back by getEnterKeyStatus.
        UserPrefs.setEnableEnterKeySendMsg((boolean) call.argument("isOpen"));
    }

    /**
     * Stores whether the custom camera is used.
     */
    public static void saveEnableCustomCamera(MethodCall call) {
        AppPrefs.setEnableCustomCamera((boolean) call.argument("isOpen"));
    }

    public static void setAutoTranslate(MethodCall call) {
        boolean isOpenFlag = (boolean) call.argument("isOpen");
        AppPrefs.setAutoTranslationEnable(isOpenFlag);
        // As in the general settings page: the change time is stored next to the flag.
        AppPrefs.setAutoTranslationEnableV2(System.currentTimeMillis());
    }

    /**
     * Stores the timed switch together with the time of the change, in milliseconds since the
     * epoch.
     */
    public static void setTimedSwitch(MethodCall call) {
        boolean isOpenFlag = (boolean) call.argument("isOpen");
        AppPrefs.setTimedSwitchEnabled(isOpenFlag);
        AppPrefs.setTimedSwitchChangeTime(System.currentTimeMillis());
    }

    /**
     * The same flag is written to both the app preferences and the user preferences.
     */
    public static void setSharedSwitch(MethodCall call) {
        boolean isOpenFlag = (boolean) call.argument("isOpen");
        AppPrefs.setSharedSwitchEnabled(isOpenFlag);
        UserPrefs.setUserSharedSwitchEnabled(isOpenFlag);
    }

    public static void setUserSwitch(MethodCall call) {
        boolean isOpenFlag = (boolean) call.argument("isOpen");
        UserPrefs.setSwitchEnabled(isOpenFlag);
    }

    /**
     * Turning this switch on or off also records the confirm state as "ok".
     */
    public static void setConfirmedUserSwitch(MethodCall call) {
        boolean isOpenFlag = (boolean) call.argument("isOpen");
        UserPrefs.setConfirmedSwitchEnabled(isOpenFlag);
        UserPrefs.setSwitchConfirmState("ok");
    }

    /**
     * Opens the public account chat unless the activity is already finishing, because the account
     * sync callback may arrive after the user has left. An empty Group is passed with the account
     * id.
     */
    private static void openPubAccChat(Activity activity, String pubAcc, PersonDetail person) {
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        ActivityIntentTools.openChatPage(activity, new Group(), null, pubAcc, 1);
    }

    /**
     * Renames the local file to the MD5-derived name of the URL inside the image cache directory.
     * An image lookup by that URL can then find the file without downloading it.
     */
    private static void renameAvatarFile(String url, File avatarFile) {
        String key = new Md5FileNameGenerator().generate(url);
        File newFile = new File(YZJFileUtils.getImageCachePath(), key);
        if (avatarFile != null) {
            // A null file is skipped, and the result of renameTo is not checked. If the rename
            // fails, the original file stays where it was.
            avatarFile.renameTo(newFile);
        }
    }

    /**
     * Converts the profile into a person detail and inserts or updates its database row. This is
     * called on the background executor.
     */
    private static void savePersonInfo(PersonInfo person) {
        PersonDetail personDetail = person.parserToPerson(null);
        XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
    }

    /**
     * Runs after the app language changes. The save-language request is sent with empty callbacks,
     * so its outcome is ignored.
     */
    private static void resetAfterLanguageChange(Activity activity) {
        NetManager.getInstance().enqueue(new SaveUserExtendOfUserLanguageRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {

            }

            @Override
            protected void onFail(NetworkException e) {

            }
        }));
        ECUtils.clearCache();
        //语言版本号清0，再重新拉全量公共号
        TeamPrefs.setLangVersion(0L);
        TeamPrefs.setPubAccLangVersion(0L);
        // Modules learn the new language tag first. An explicit broadcast to the language receiver
        // then carries the tag under "new_language".
        YzjModuleManager.getInstance().onLanguageChanged(AppLanguageManager.getLanguageTag());
        Intent intent = new Intent(activity.getApplicationContext(),
                IMAppLanguageReceiver.class);
        intent.putExtra("new_language", AppLanguageManager.getLanguageTag());
        activity.getApplicationContext().sendBroadcast(intent);
        // Analytics super properties are registered again so later events carry the new language.
        SensorsManager.registerAppSuperProperties();
    }

    /**
     * Camera and gallery picks use the same upload path.
     */
    private static void onCameraPhotoPicked(Activity activity, File photoFile) {
        uploadAvatar(photoFile, activity);
    }

    private static void onGalleryPhotoPicked(Activity activity, File photoFile) {
        uploadAvatar(photoFile, activity);
    }

    /**
     * Uploads a picked file as the new avatar in two steps. An audit request runs first, and only
     * after it succeeds is the change photo request sent. The progress dialog is hidden on each
     * path that ends the upload.
     */
    private static void uploadAvatar(final File file, final Activity activity) {
        // The dialog is shown before any request starts and stays up until an audit error, a photo
        // request success or a photo request failure hides it.
        showProgressDialog(FlutterMultiLangModel.getFormattedText("update_user_info", null), activity);
        // An audit error shows its message and stops here, without calling the photo change
        // request.
        AvatarManager.getSharedInstance().requestAvatarAudit(file.getAbsolutePath(), "avatar", new AvatarManager.AvatarAuditCallback() {
            @Override
            public void onError(String errMsg) {
                UserSettingChannelMethod.hideProgressDialog(activity);
                T.showToast(activity, errMsg);
            }

            @Override
            public void onSuccess(String avatarPath) {
                // The change request sends the picked file's path, read again below from the same
                // captured file.
                ChangeUserPhotoRequest changeUserPhotoRequest = new ChangeUserPhotoRequest(new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String jsonResult) {
                        User user = UserPrefs.getUser();
                        String photoUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(jsonResult, "");
                        user.profileImageUrl = photoUrl;
                        Me.get().photoUrl = photoUrl;
                        UserPrefs.saveUser(user);
                        // A copy of the file is kept under the name of the new URL, so the new
                        // avatar can show without a download.
                        saveAvatarCopy(user.profileImageUrl, file);
                        Me.putPhotoUrl(Me.get().photoUrl);
                        PersonDetail detail = Cache.getPersonDetailByPersonId(Me.get().id);
                        Map<String, Object> map = new HashMap<>();

                        // "photoUrl" is added to the event map only when a cached person detail
                        // exists. Otherwise Flutter receives the "updateAvatar" event with an
                        // empty map.
                        if (detail != null) {
                            detail.photoUrl = photoUrl;
                            map.put("photoUrl", photoUrl);
                            Cache.cachePersonDetail(detail);
                        }
                        BusProvider.post(new AvatarChangeEvent());
                        EventBus.getDefault().post(new AvatarChangeEvent());
                        ChannelManager.getInstance().sendDataEvent("updateAvatar", map);
                        UserSettingChannelMethod.hideProgressDialog(activity);
                    }

                    @Override
                    public void onFail(NetworkException exception) {
                        String errorMsg = exception.getErrorMessage();
                        // An empty error message from the server is replaced by the localized
                        // generic server error text.
                        if (StringUtils.isBlank(errorMsg)) {
                            errorMsg = FlutterMultiLangModel.getFormattedText("request_server_error", null);
                        }
                        T.showToast(activity, errorMsg);
                        UserSettingChannelMethod.hideProgressDialog(activity);
                    }
                });
                // The request carries the user's token pair, the environment config, the user's
                // open id and the file path. It is enqueued only after the audit callback has
                // succeeded.
                changeUserPhotoRequest.setParams(UserPrefs.getToken(), UserPrefs.getTokenSecret(), MelvenixConfiguration.envConfig, Me.get().open_eid, file.getAbsolutePath());
                NetManager.getInstance().enqueue(changeUserPhotoRequest);
            }
        });
    }

    /**
     * Stores the skin selection flag from the "isSeleted" argument, spelled as the channel sends
     * it.
     */
    @Deprecated
    public static void setSkinSelected(MethodCall call) {
        boolean isSeleted = (boolean) call.argument("isSeleted");
        SkinUtil.setSkinSelected(isSeleted);
    }

    /**
     * Reads or writes the chat list display settings chosen by "type". Only "init" sends a reply.
     * Write types store their value without answering, and unknown types do nothing.
     */
    public static void setSettingByType(MethodCall call, final MethodChannel.Result result) {
        final Map<String, Object> map = new HashMap<>();
        String type = (String) call.argument("type");
        // A null "type" makes the string switch throw NullPointerException. The write cases unbox
        // their argument, so a missing value also throws.
        switch (type) {
            case "grouping":
                UserPrefs.setGrouping((Boolean) call.argument("grouping"));
                break;
            case "topNav":
                UserPrefs.setTopNav((Boolean) call.argument("topNav"));
                break;
            case "teampedia":
                UserPrefs.setTeampedia((boolean) call.argument("teampedia"));
                break;
            case "auto_audio_to_text":
                UserPrefs.setAutoAudioToText((boolean) call.argument("auto_audio_to_text"));
                break;
            case "ai_merge_message_type":
                UserPrefs.setAiMergeMessageText((boolean) call.argument("ai_merge_message_type"));
                break;
            // "init" returns the stored top navigation, grouping, shared knowledge, voice-to-text
            // and message merge flags, plus whether the user holds the permission for the forward
            // overview.
            case "init":
                boolean topNav = UserPrefs.isTopNav();
                boolean grouping = UserPrefs.isGrouping();
                boolean teampedia = UserPrefs.isTeampedia();
                map.put("topNav", topNav);
                map.put("grouping", grouping);
                map.put("teampedia", teampedia);
                map.put("auto_audio_to_text", UserPrefs.isAutoAudioToText());
                map.put("ai_merge_message_text", UserPrefs.isAiMergeMessageText());
                map.put("ai_merge_message_text_upm", UPMPermUtil.hasAiForwardOverview());
                result.success(map);
                break;
            default:
                break;
        }

    }


    /**
     * Answers with the stored Enter-key send setting that saveEnableEnterKeySendMsg writes.
     */
    public static void getEnterKeyStatus(MethodChannel.Result result) {
        final Map<String, Object> map = new HashMap<>();
        map.put("enterKeyStatus", UserPrefs.isEnterKeySendMsgEnabled(MelvenixApplication.getContext()));
        result.success(map);
    }

    /**
     * Serves the notification settings page, with the action chosen by "type". Some types reply
     * and others only store a value. Support flags are computed for every call, though only "init"
     * reports them.
     */
    public static void handleNotificationSetting(MethodCall call, final MethodChannel.Result result) {
        Activity activity = FlutterBoost.instance().currentActivity();
        // Top strong reminders count as supported when the secondary package name is not empty,
        // and the check below can still turn that off.
        boolean isSuppordNewsExpress = !AndroidUtils.getPackageName2().equals("");
        // The remote "disableFeatures" string only needs to contain "forceReminder" for the
        // feature to be hidden.
        boolean disableNewMsgPush = FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("forceReminder");
        //强制添加的强力推送置为false
        if (disableNewMsgPush) {
            isSuppordNewsExpress = false;
        }
        boolean chatRemind = ChatReminderHelper.INSTANCE.isEnabled();
        boolean isNeedOpenFullScreenPush = !AppPackageNameUtils.isStrongReminderBlocked(activity);
        final Map<String, Object> resultMap = new HashMap<>();
        String type = (String) call.argument("type");
        // A null "type" makes the string switch throw NullPointerException before any case runs.
        switch (type) {
            case "messageSystemNotifi":
            case "messagePush":
                try {
                    // Devices that support per-channel settings open the common message channel
                    // directly. All others open the app-level notification page.
                    boolean suppordNewsExpressPhone = DistinguishRom.supportsChannelNotificationSettings();
                    if (suppordNewsExpressPhone) {
                        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AndroidUtils.getPackageName2());
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotifyChannelType.COMMON.getValue());
                        activity.startActivity(intent);
                    } else {//其他机型跳转应用通知设置页
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, AndroidUtils.getPackageName2());
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    // If the settings page cannot be started, a localized toast explains that the
                    // jump failed, and no reply is sent for this type.
                    Toast.makeText(activity, FlutterMultiLangModel.getFormattedText("cannot_jump_to_app_notification_setting", null), Toast.LENGTH_SHORT).show();
                }
                break;
            case "init":
                // The support flag is copied into a final local so the request callback below can
                // capture it.
                final boolean finalIsSuppordNewsExpress = isSuppordNewsExpress;
                final String defaultInit = "2";
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // Battery optimization exemption is read now, when "init" starts, and reported
                // from the callback together with the other flags.
                boolean isAddPowerWhite = powerManager != null ? powerManager.isIgnoringBatteryOptimizations(AndroidUtils.getPackageName2()) : false;
                // The init reply is sent from this request's success callback; a failure answers
                // as a null result does. A null result reports strongRemindSwitch as true.
                TodoStrongReminderQueryRequest queryRequest = new TodoStrongReminderQueryRequest("strongRemindSwitch", new Response.Listener<TodoStrongReminderQueryResult>() {
                    @Override
                    protected void onSuccess(TodoStrongReminderQueryResult strongResult) {
                        if(strongResult != null) {
                            boolean switchOpen = TextUtils.equals("on", strongResult.getStrongRemindSwitch());
                            resultMap.put("strongRemindSwitch", switchOpen);
                        } else {
                            resultMap.put("strongRemindSwitch", true);
                        }
                        // The device notification switch is read when the server answers, so it
                        // reflects a change the user made while the request was running.
                        resultMap.put("devicePushOpen", NotificationManagerCompat.from(MelvenixApplication.getContext()).areNotificationsEnabled());
                        resultMap.put("supportTopStrongReminder", finalIsSuppordNewsExpress);
                        resultMap.put("isSupportScheduleNotification", AppPackageNameUtils.isSchedulePopPackage(activity));
                        resultMap.put("isOpenTheScheduleNotificationPopup", UserPrefs.isSchedulePush());
                        resultMap.put("enableMessageStrongReminder", chatRemind);
                        // "suppordNewsExpress" is reported as true and "nativeType" as "2" for
                        // every init reply, whatever the checks above found.
                        resultMap.put("suppordNewsExpress", true);
                        resultMap.put("isSuppordMessageStrongReminder", isNeedOpenFullScreenPush);
                        resultMap.put("nativeType", defaultInit);
                        resultMap.put("isAddPowerWhite",isAddPowerWhite);
                        result.success(resultMap);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        onSuccess(null);
                    }
                });
                NetManager.getInstance().enqueue(queryRequest);
                break;
            // Asks for a battery optimization exemption only when the app lacks one. The reply
            // reports the state from before the request, so a grant made on that page is not
            // included.
            case "powerWhite":
                PowerManager powerManager2 = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                boolean addPowerWhite= powerManager2 != null ? powerManager2.isIgnoringBatteryOptimizations(AndroidUtils.getPackageName2()) : false;
                if (!addPowerWhite) {//没有添加省电白名单就跳转到此页面
                     Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + AndroidUtils.getPackageName2()));
                    activity.startActivityForResult(intent, 1);
                }
                // This reply is sent right after the system page is started, without waiting for
                // its activity result.
                resultMap.put("isAddPowerWhite", addPowerWhite);
                result.success(resultMap);
                break;
            // Saves the strong reminder switch on the server. The local copy is updated only when
            // the server answers "true", but the tracking event and the reply are sent on every
            // successful response.
            case "topRedTip":
                final boolean strongRemindSwitch = (boolean) call.argument("strongRemindSwitch");
                TodoStrongReminderSaveRequest request = new TodoStrongReminderSaveRequest(strongRemindSwitch ? "on" : "off", new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (TextUtils.equals(s, "true")) {
                            GlobalPrefs.getUserFeature().putString("biz_todo_strong_reminder", strongRemindSwitch ? "on" : "off");
                        }

                        final Map<String, Object> map = new HashMap<>();
                        map.put("is_strongremind", strongRemindSwitch);
                        SensorsManager.track2("setNotification", map);

                        // The reply echoes the requested value even when the server answer was not
                        // "true", so the page shows the new value while storage keeps the old one.
                        resultMap.put("strongRemindSwitch", strongRemindSwitch);
                        result.success(resultMap);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // A network failure is the only path in this method that answers through
                        // result.error, with the error code as a string.
                        result.error(String.valueOf(e.getErrorCode()), e.getErrorMessage(), null);
                    }
                });
                NetManager.getInstance().enqueue(request);
                break;
            case "hidePushContent":
                //隐藏推送内容
                boolean hidePush = (boolean) call.argument("enable");
                break;
            case "schedulePush":
                //勿扰时段总开关
                boolean scheduleNotification = (boolean) call.argument("isOpen");
                UserPrefs.setSchedulePush(scheduleNotification);
                break;
            case "cheduledDoNotDisturb":
                //勿扰时段
                boolean cheduledDoNotDisturbEnable = (boolean) call.argument("enable");
                String cheduledDoNotDisturbStart = (String) call.argument("from");
                String cheduledDoNotDisturbEnd = (String) call.argument("to");
                // The enable flag and both time strings are stored exactly as sent from Flutter,
                // without any format check.
                UserPrefs.setEnableInterpretMode(cheduledDoNotDisturbEnable);
                UserPrefs.setInterpretModeStartTime(cheduledDoNotDisturbStart);
                UserPrefs.setInterpretModeEndTime(cheduledDoNotDisturbEnd);
                break;
            case "strongRemind":
                //强力通知
                boolean strongRemindEnable = (boolean) call.argument("enable");
                UserPrefs.setStrongRemind(strongRemindEnable);
                break;
            case "pushNewMsg":
                //新消息提醒
                boolean pushNewMsgEnable = (boolean) call.argument("enable");
                UserPrefs.setPushNewMsg(pushNewMsgEnable);
                // Turning new message alerts on initializes the push service, and turning them off
                // unregisters it, so the setting takes effect at once.
                if (pushNewMsgEnable) {
                     MelvenixPushManager.initPush(MelvenixApplication.getContext());
                } else {
                     MelvenixPushManager.unregisterPush(MelvenixApplication.getContext());
                }
                break;
            case "pushMbSingle":
                //单人消息
                boolean pushMbSingle = (boolean) call.argument("enable");
                UserPrefs.setPushMbSingle(pushMbSingle);
                break;
            case "pushMbAtMe":
                //@我的消息
                boolean pushMbAtMe = (boolean) call.argument("enable");
                UserPrefs.setPushMbAtMe(pushMbAtMe);
                break;
            case "pushMbGroupAttentionMember":
                //群关注人发言
                boolean pushMbGroupAttentionMember = (boolean) call.argument("enable");
                UserPrefs.setPushMbGroupAttentionMember(pushMbGroupAttentionMember);
                break;
            case "pushMbFav":
                boolean pushMbFav = (boolean) call.argument("enable");
                UserPrefs.setPushMbFav(pushMbFav);
                break;
            case "pushPubMsg":
                //公共号消息
                boolean pushPubMsg = (boolean) call.argument("enable");
                UserPrefs.setPushPubMsg(pushPubMsg);
                break;
            case "pushMbMsg":
                boolean pushMbMsg = (boolean) call.argument("enable");
                UserPrefs.setPushMbMsg(pushMbMsg);
                break;
            case "callKitVoiceNotice":
                // VoIP 推送
                boolean enableCallKitNotice = (boolean) call.argument("enable");
                YZJLog.debug("UserSettingChannelMethod", "enableCallKitNotice = " + enableCallKitNotice);
                MMkvUtil.saveCallKitVoiceNotice(MelvenixApplication.getContext(), enableCallKitNotice);
                // The VoIP choice is saved before push is initialized again, so the new
                // initialization reads it.
                MelvenixPushManager.initPush(MelvenixApplication.getContext());
                break;
            case "pushImportantMsg":
                //重要关注
                boolean pushImportantMsg = (boolean) call.argument("enable");
                // Stored in the team preferences under "is_focus_attention" rather than in the
                // user preferences used by the other push flags.
                TeamPrefs.putBoolean("is_focus_attention", pushImportantMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads log files. A true "silenceUpload" starts a manual upload without a dialog and passes
     * the raw arguments. Otherwise the default upload dialog opens with the same map as extra
     * data.
     */
    public static void uploadLog(MethodCall call) {
        Activity activity = FlutterBoost.instance().currentActivity();
        boolean isPlanBUpload = false;
        Map<String, Object> extendMap = null;
        try {
            Object arguments = call.arguments;
            // Arguments that are not a Map leave the extra map null and use the dialog path.
            if (arguments != null && arguments instanceof Map) {
                extendMap = (Map<String, Object>) arguments;
                if (((Map<String, Object>) arguments).containsKey("silenceUpload")) {
                    // A non-Boolean or null "silenceUpload" throws while unboxing. The catch logs
                    // it and the dialog upload is used.
                    isPlanBUpload = (boolean) extendMap.get("silenceUpload");
                }
            }
        } catch (Exception e) {
            YZJLog.warnDefault(e.getMessage());
        }
        if (isPlanBUpload) {
            XLogUploadManager.manualUpload(activity, -1L, null, (Map<String, Object>) call.arguments, true);
        } else {
            XLogUploadManager.uploadXLogFilesByDialogDefault(activity, extendMap);
        }
    }
}
