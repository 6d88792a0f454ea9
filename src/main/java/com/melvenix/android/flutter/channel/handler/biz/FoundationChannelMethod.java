/*
 * Handles Flutter method-channel calls through static entry points and also pushes events back to
 * Flutter. It builds runtime configuration and feature-flag maps, forwards log lines and
 * tab-badge, drawer and go-back events onto EventBus, shares text or images through Android send
 * intents, reads hybrid storage values and opens light apps. Replies go through the
 * MethodChannel.Result passed in, and several paths run on RxTask io or db workers and reply from
 * their callbacks. Light-app launches share a 500 ms debounce kept in the static lastInvokeTime.
 * After that they handle a gardavex scheme, open a web page directly, or look up a PortalModel on
 * the db executor, opening a web page when none is found.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.HybridStorageDataHelper;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.CustomTabUnreadEvent;
import com.melvenix.android.event.OpenDrawerViewEvent;
import com.melvenix.android.flutter.activity.FlutterWorkbenchAllAppActivity;
import com.melvenix.android.flutter.util.ChannelMTpConfigUtil;
import com.melvenix.android.flutter.util.RecentAppUtil;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.MultiWindowViewModelHelper;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.WebViewByWorkbenchSensorsTrackUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.GotoLightAppParams;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.ProductFlavors;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.im.events.GoBackEvent;
import com.galvonex.library.oaid.utils.OAIDRom;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.DeviceIDManager;
import com.galvonex.utils.DeviceUtil;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.web.helper.WebConfigHelper;
import com.galvonex.web.ui.InnerSetCallbackDataCallBack;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import com.melvenix.android.flutter.channel.ChannelManager;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class FoundationChannelMethod {
    /**
     * Epoch milliseconds of the last accepted light-app launch. It is shared by handleGotoLightApp
     * and gotoLightApp, so an accepted call to either one suppresses both for the next 500 ms.
     */
    public static long lastInvokeTime;

    /**
     * Wraps the value under the single key "data" so Flutter receives a map rather than a bare
     * string; getHybridStorageItem uses it for its reply.
     */
    private static void sendDataResult(MethodChannel.Result result, String data) throws Exception {
        Map map = new HashMap();
        map.put("data", data);
        result.success(map);
    }


    /**
     * Runs on the db executor for openLightAppPage. A found app is emitted with onNext and a
     * missing one goes to onError, where the observer opens a plain web page instead.
     */
    private static void queryPortalModel(String appId, ObservableEmitter<PortalModel> s) throws Exception {
        try {
            PortalModel portalModel = new XTAppChooseDaoHelper("").getApp(appId);
            if (portalModel != null) {
                s.onNext(portalModel);
            } else {
                s.onError(new Throwable());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called on an io worker by replyPermissionConfig. The flags sit under the key "permission";
     * if reading them throws, the error is logged and an empty map is returned, so the Flutter
     * caller still gets a reply.
     */
    private static Map collectPermissionConfig() throws Exception {
        Map map = new HashMap();
        try {
            Map config = ChannelMTpConfigUtil.INSTANCE.getFeatureFlags();
            YZJLog.debugDefault("loadPermissionConfig==========getPermissionConfig:" + config);
            map.put("permission", config);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        return map;
    }

    /**
     * Reads the feature flags off the calling thread, and the io task passes the resulting map
     * straight to result.success when it emits.
     */
    public static void replyPermissionConfig(MethodChannel.Result result) {
        // When nobody is logged in, this replies with an empty map.
        if (!AccountUtil.isLoggedIn()) {
            result.success(new HashMap());
            return;
        }
        RxTask.ofIo()
                .fromCallable(FoundationChannelMethod::collectPermissionConfig)
                .setOnNext(result::success)
                .subscribe();
    }

    /**
     * Reports a click, named by its page and element tracking ids, to the Flutter side.
     */
    public static void trackClick(String pageId, String elementId) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageId", pageId);
        map.put("elementId", elementId);
        // Unlike the reply-based methods, this pushes an unsolicited "trackClick" event through
        // ChannelManager, so it needs no MethodChannel.Result.
        ChannelManager.getInstance().sendDataEvent("trackClick", map);
    }

    /**
     * Only posts an OpenDrawerViewEvent on the default EventBus; the effect depends on its
     * subscribers, and nothing is replied to Flutter.
     */
    public static void postOpenDrawerEvent() {
        EventBus.getDefault().post(new OpenDrawerViewEvent());
    }

    public static void handlePrintLog(MethodCall methodCall) {
        // Acts only when the method name is printLog and the arguments are a Map, and does nothing
        // otherwise; missing keys arrive as null strings, and this method never replies.
        if ("printLog".equals(methodCall.method)) {
            Object obj = methodCall.arguments;
            if (obj instanceof Map) {
                printLog(
                        (String) ((Map) methodCall.arguments).get("logLevel"),
                        (String) ((Map) methodCall.arguments).get("logTag"),
                        (String) ((Map) methodCall.arguments).get("logContent")
                );
            }
        }
    }

    public static void printLog(String logLevel, String logTag, String logContent) {
        // A null level logs nothing. The single letters v, i, w and e pick the matching YZJLog
        // level, and any other string, such as "d" or "debug", falls to debug.
        if (logLevel != null) {
            switch (logLevel) {
                case "v":
                    YZJLog.verbose(logTag, logContent);
                    break;
                case "i":
                    YZJLog.infoWithTag(logTag, logContent);
                    break;
                case "w":
                    YZJLog.warn(logTag, logContent);
                    break;
                case "e":
                    YZJLog.error(logTag, logContent);
                    break;
                default:
                    YZJLog.debug(logTag, logContent);
            }
        }
    }

    /**
     * Common reply shape for sharing: every caller in this class sends code 0 on success and code
     * 2 on failure, with msg carrying the readable reason.
     */
    public static void replyResult(int code, String msg, MethodChannel.Result result) {
        Map shareResultMap = new HashMap();
        shareResultMap.put("code", code);
        shareResultMap.put("msg", msg);
        result.success(shareResultMap);
    }


    private static void recordRecentApp(boolean isFromWorkBench, String appId) {
        // Records only workbench launches with a non-empty appId, so launches from elsewhere do
        // not enter the recent-app history.
        if (isFromWorkBench && !TextUtils.isEmpty(appId)) {
            RecentAppUtil.recordRecentApp(appId);
        }
    }

    public static void postTabUnreadEvent(MethodCall methodCall) {
        if (methodCall.arguments instanceof Map) {
            Map params = (Map) methodCall.arguments;
            String tabKey = (String) params.get("tabKey");
            // The Flutter int arrives boxed as an Integer and is unboxed into the event's count.
            int badgeNumber = (Integer) params.get("badgeNumber");
            EventBus.getDefault().post(new CustomTabUnreadEvent(tabKey, badgeNumber));
        }
    }

    public static void handleShare(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.arguments instanceof Map) {
            Map param = (Map) methodCall.arguments;
            // A shareType key that is absent or null fails with code 2 before any parsing.
            if (!param.containsKey("shareType") || param.get("shareType") == null) {
                replyResult(2, "分享失败:分享类型为空", result);
                return;
            }
            // Concatenating with "" accepts the value as a number or a string, so 1 and "1" both
            // parse to 1. Type 0 shares text and type 1 shares an image described by a nested map.
            int shareType = Integer.parseInt("" + param.get("shareType"));
            if (shareType == 0) {
                if (param.containsKey("shareText") && param.get("shareText") != null) {
                    shareText("" + param.get("shareText"), result);
                } else {
                    replyResult(2, "分享失败:分享文本不能为空", result);
                }
            } else if (shareType == 1) {
                // The shareImage entry must itself be a Map, which handleShareImage reads for
                // imageUrl, imageBase64 and description.
                if (param.containsKey("shareImage") && param.get("shareImage") instanceof Map) {
                    handleShareImage((Map) param.get("shareImage"), result);
                } else {
                    replyResult(2, "分享失败:分享图片参数异常", result);
                }
            }
        }
    }

    /**
     * Starts a plain-text ACTION_SEND intent from the current Flutter activity and reports code 0
     * once startActivity returns, not when the user finishes sharing.
     */
    private static void shareText(String text, MethodChannel.Result result) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        FlutterBoost.instance()
                .currentActivity()
                .startActivity(intent);
        replyResult(0, "分享成功", result);
    }

    /**
     * Package-visible route to openLightApp, used by the portal observer and JumpToFoldWeb. It
     * returns whatever LightAppUIHelper.startFoldWeb returns.
     */
    static boolean openWebPage(Activity activity, JSONObject jsonObject, WebParams.Builder builder) {
        return openLightApp(activity, jsonObject, builder);
    }

    /**
     * Package-visible route to startImageShare, used by the download callback inside
     * handleShareImage.
     */
    static void shareImageFile(File file, MethodChannel.Result result, String shareText) {
        startImageShare(file, result, shareText);
    }

    static void recordRecentAppIfNeeded(boolean isFromWorkBench, String appId) {
        recordRecentApp(isFromWorkBench, appId);
    }

    /**
     * Two steps run in a fixed order. The db task first fills Me's workStatusJson from the person
     * table when it is empty, and only on completion is the config map built and sent, so the map
     * sees the filled value.
     */
    public static void loadMtpConfigAsync(Context context, MethodChannel.Result result) {
        YZJLog.debug("FoundationChannelMethod", "backMTpConfig");
        RxTask.ofDb().fromAction(() -> syncWorkStatusJson())
                .setOnComplete(() -> replyMtpConfig(result, context))
                .subscribe();
    }

    private static void shareBase64Image(String base64Image, String shareText, MethodChannel.Result result) {
        if (TextUtils.isEmpty(base64Image)) {
            replyResult(2, "分享失败，base64图片异常", result);
            return;
        }
        byte[] bitmapArrays;
        try {
            // Strips a data-URI header. For "data:image/png;base64,<payload>" the split on
            // "base64," gives two parts and only <payload> is decoded; a string without the data:
            // prefix is decoded as it is.
            String base64Str = base64Image.startsWith("data:") && base64Image.split("base64,").length > 1 ? base64Image.split("base64,")[1] : base64Image;
            bitmapArrays = Base64.decodeToBytes(base64Str);
        } catch (Throwable e) {
            YZJLog.errorDefault(e.getMessage());
            replyResult(2, "分享失败，base64图片解析异常", result);
            return;
        }
        // The decoded bytes go to a fresh timestamped cache file, which is shared only if it
        // exists afterwards; any write error is reported as code 2.
        try {
            File file = new File(createShareImagePath());
            FileUtils.writeByteArrayToFile(file, bitmapArrays);
            if (file.exists()) {
                startImageShare(file, result, shareText);
            } else {
                replyResult(2, "分享失败，图片保存异常!", result);
            }
        } catch (Throwable e) {
            YZJLog.errorDefault("保存异常" + e.getMessage());
            replyResult(2, "分享失败，图片保存异常", result);
        }
    }

    public static void getHybridStorageItem(MethodCall methodCall, MethodChannel.Result result, Context context) {
        // Does nothing when the call has no arguments. Otherwise the lookup runs on a db worker,
        // and the value, or "" when the stored value is empty, is returned inside a {"data":
        // value} map.
        if (methodCall.arguments != null) {
            try {
                HybridStorageDataHelper hybridStorageDataHelper = new HybridStorageDataHelper(context);
                RxTask.<String>ofDb()
                        .fromCallable(() -> getHybridStorageValue(hybridStorageDataHelper, methodCall))
                        .setOnNext(value -> sendDataResult(result, value))
                        .subscribe();
            } catch (Throwable e) {
                YZJLog.debug("getItemByEmailDataCache", "method =getItem Throwable " + e.getMessage());
            }
        }
    }

    /**
     * Assembles the map that replyMtpConfig sends. It holds network, user and device info from
     * ChannelMTpConfigUtil, an environment type derived from the default server URL, language,
     * font and theme settings, device id, org, version and meeting info, display scale, the web
     * core choice and the system locale.
     */
    public static Map<String, Object> buildMtpConfig(Context context) {
        Map<String, Object> mtpMap = new HashMap<>();
        ChannelMTpConfigUtil configUtil = ChannelMTpConfigUtil.INSTANCE;
        mtpMap.put("network", configUtil.getNetworkConfig());
        mtpMap.put("user", configUtil.getUserInfo());
        mtpMap.put("device", configUtil.getDeviceInfo());
        String defaultUrl = UrlUtils.getDefaultServerUrl(null);
        mtpMap.put("env", ChannelMTpConfigUtil.getEnvType(defaultUrl));
        mtpMap.put("language", ChannelMTpConfigUtil.getLanguageName());
        mtpMap.put("fontNum", ChannelMTpConfigUtil.getScreenDensity());
        mtpMap.put("themeMode", ChannelMTpConfigUtil.getSkinTheme());
        mtpMap.put("downloadURL", "https://downloads.example/mobile-platform/#/download-center?appCode=App_ORT");
        mtpMap.put("deviceId", DeviceIDManager.getInstance().fetchDeviceId());
        boolean isUseNewOrganization = AppPackageNameUtils.isOrt(context);
        mtpMap.put("isUseNewOrganization", isUseNewOrganization);
        Map<String, Object> orgFlags = configUtil.getOrgFlags();
        mtpMap.put("orgInfo", orgFlags);
        Map<String, Object> appVersionInfo = configUtil.getVersionInfo();
        mtpMap.put("appInfo", appVersionInfo);
        mtpMap.put("processName", EContactApplication.getProcessName());
        mtpMap.put("scale", DeviceUtil.getDisplayScale(MelvenixApplication.getContext()));
        Map<String, Object> meetingInfo = configUtil.getMeetingVersions();
        mtpMap.put("meetingInfo", meetingInfo);
        int webviewCore = WebConfigHelper.getInstance().getWebCoreSetting();
        mtpMap.put("webviewCore", webviewCore);
        // True when either the primary or the secondary OAIDRom check matches.
        boolean isVendorRom = OAIDRom.isPrimaryVendorRom() || OAIDRom.isSecondaryVendorRom();
        mtpMap.put("isOppo", isVendorRom);
        // A stored web core of 0 is checked again against the user's prefs. If
        // shouldUseSystemWebView returns false for this job number and device model, the reported
        // value becomes 1; any other setting is sent unchanged.
        if (webviewCore == 0) {
            try {
                if (!UserPrefs.shouldUseSystemWebView(MelvenixApplication.getContext(), Me.get().jobNo
                        , "", com.oppo.im.utils.DeviceUtil.getModel())) {
                    mtpMap.put("webviewCore", 1);
                }
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
        }
        String language;
        String country;
        // Resources.getSystem() gives the device's system locale rather than an app-level
        // override. If reading its first locale throws, Locale.getDefault() supplies the language
        // and country instead.
        try {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            country = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } catch (Throwable e) {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            YZJLog.error("getMTPConfig", e.getMessage());
        }
        // The legacy "in" code for Indonesian is reported as "id"
        mtpMap.put("systemLanguage", TextUtils.equals(language, "in") ? "id" : language);
        mtpMap.put("systemCountry", country);
        // The oem entry is added only in the test flavor.
        if (ProductFlavors.isTestFlavor() && !TextUtils.isEmpty("AcmeTest")) {
            mtpMap.put("oem", "AcmeTest");
        }
        return mtpMap;
    }

    /**
     * Gives the same result as collectPermissionConfig, but synchronously on the caller's thread:
     * the flags under "permission", or an empty map if reading them throws.
     */
    public static Map<String, Object> buildPermissionMap() {
        Map<String, Object> map = new HashMap<>();
        try {
            Map config = ChannelMTpConfigUtil.INSTANCE.getFeatureFlags();
            YZJLog.debugDefault("loadPermissionConfig==========getPermissionConfig:" + config);
            map.put("permission", config);
        } catch (Exception e) {
            YZJLog.errorException(e);
        }
        return map;
    }

    public static String createShareImagePath() {
        // Each call builds a new name from the current epoch milliseconds, of the form
        // image_share_<millis>.jpg, under the image cache directory.
        return YZJFileUtils.getImageCachePath() + File.separator + "image_share_" + System.currentTimeMillis() + ".jpg";
    }

    public static void handleGoBack(@NotNull MethodCall call) {
        // pageTag is null when the argument is absent, and it is posted as it is; no reply is
        // sent.
        String pageTag = call.argument("pageTag");
        EventBus.getDefault().post(new GoBackEvent(pageTag));
    }

    private static boolean openLightApp(Activity activity, JSONObject jsonObject, WebParams.Builder builder) {
        // Returns startFoldWeb's result, passing null as its last argument.
        return LightAppUIHelper.startFoldWeb(activity, jsonObject, builder, null);
    }


    public static void jumpToLightApp(@NotNull MethodCall call, MethodChannel.Result result) {
        // appId stays "" unless the arguments are a Map. With no current activity or an empty
        // appId the reply is an InvokeError; otherwise startWebByAppId opens the app and
        // InvokeSuccess is sent at once.
        String appId = "";
        if (call.arguments != null && call.arguments instanceof Map) {
            appId = (String) ((Map) call.arguments).get("appId");
        }
        Activity top = FlutterBoost.instance().currentActivity();
        if (top != null && !TextUtils.isEmpty(appId)) {
            LightAppUIHelper.startWebByAppId(top, appId);
            result.success("InvokeSuccess");
        } else {
            result.error("InvokeError", "跳转失败", null);
        }
    }

    public static void handleGotoLightApp(MethodCall methodCall, MethodChannel.Result result) {
        long currTime = System.currentTimeMillis();
        // Ignore repeated invocations within 500 ms
        if (currTime - lastInvokeTime < 500L) {
            return;
        }
        // The Result is stored in the static InnerSetCallbackDataCallBack.pendingResult, replacing
        // any earlier one. Debounced calls leave the earlier Result and the timestamp as they
        // were.
        InnerSetCallbackDataCallBack.pendingResult = result;
        lastInvokeTime = currTime;
        Activity activity = FlutterBoost.instance().currentActivity();
        Activity topActivity;
        // In multi-window mode, when the current page is a WebActivity or the all-apps Flutter
        // page, FoldHomeMainActivity.getSelfAct() hosts the launch; everywhere else the current
        // activity does. A null host fails the call.
        if (MultiWindowViewModelHelper.Companion.isMultiWindow(activity)
                && (activity instanceof WebActivity || activity instanceof FlutterWorkbenchAllAppActivity)) {
            topActivity = FoldHomeMainActivity.getSelfAct();
        } else {
            topActivity = activity;
        }
        if (methodCall.arguments == null || !(methodCall.arguments instanceof Map) || topActivity == null) {
            result.error("InvokeError", "参数为空，无法跳转", null);
            return;
        }
        Map extraParams = new HashMap();
        // The raw arguments are kept as JSON for the web helpers and also parsed by Gson into
        // RequestParams for typed access.
        JSONObject jsonObject = new JSONObject((Map) methodCall.arguments);
        YZJLog.debugDefault("jsonObject.toString():" + jsonObject.toString());
        GotoLightAppParams.RequestParams params = GsonHelper.getGson()
                .fromJson(jsonObject.toString(), GotoLightAppParams.RequestParams.class);
        Uri uri = Uri.parse(params.getUrlParam() == null ? "" : params.getUrlParam());
        String appId = "", urlParam = "", orientation = "", jumpSource = "";
        if ("gardavex".equals(uri.getScheme())) {
            appId = uri.getQueryParameter("appid");
            urlParam = uri.getQueryParameter("urlparam");
            orientation = uri.getQueryParameter("orientation");
        } else {
            appId = params.getAppId();
            urlParam = params.getUrlParam();
            orientation = params.getOrientation();
            extraParams = params.getExtraParams();
            jumpSource = params.getJumpSource();
        }
        // If urlParam is still empty it is taken from the raw JSON; when both keys exist, urlParam
        // wins over urlParams because it is read second.
        if (TextUtils.isEmpty(urlParam)) {
            if (jsonObject.has("urlParams")) {
                urlParam = jsonObject.optString("urlParams", "");
            }
            if (jsonObject.has("urlParam")) {
                urlParam = jsonObject.optString("urlParam", "");
            }
        }
        if (urlParam != null && urlParam.startsWith("gardavex://")) {
            SchemeUtil.handleScheme(topActivity, urlParam, null);
            return;
        }
        WebParams.Builder builder = new WebParams.Builder()
                .setTitle(!TextUtils.isEmpty(params.getAppName()) ? params.getAppName() : null)
                .setUrlParams(urlParam)
                .setShowMenu(true)
                .setExtraParams(extraParams)
                .setFromWorkBench(params.isFromWorkBench())
                .setOrientation(orientation)
                .setJumpSource(jumpSource)
                .setStartReqCode(10001);
        // Workbench launches set up usage tracking; a missing title key only skips setting the
        // tracked app name.
        if (params.isFromWorkBench()) {
            try {
                WebViewByWorkbenchSensorsTrackUtil.setQingAppName(jsonObject.getString("title"));
            } catch (JSONException e) {
            }
            WebViewByWorkbenchSensorsTrackUtil.setAppId(appId);
            WebViewByWorkbenchSensorsTrackUtil.startAppUseTracking();
        }

        if (!TextUtils.isEmpty(appId)) {
            builder.setAppId(appId);
        }

        // With no appId, a gardavex URI is routed as the original urlParam string. Anything else
        // opens directly as a web page without a portal lookup.
        if (TextUtils.isEmpty(appId)) {
            if (TextUtils.equals("gardavex", uri.getScheme())) {
                CommonRouter.route(topActivity, params.getUrlParam()).navigate();
                return;
            } else {
                openLightApp(topActivity, jsonObject, builder);
                return;
            }
        } else if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParam) && urlParam != null && urlParam.startsWith("http")) {
            openLightApp(topActivity, jsonObject, builder);
            return;
        } else if ("900001".equals(appId) && !TextUtils.isEmpty(urlParam)) {
            openLightApp(topActivity, jsonObject, builder);
            return;
        } else {
            openLightAppPage(topActivity, appId, jsonObject, builder, urlParam, params, orientation, extraParams);
        }
    }

    /**
     * Native-side counterpart of handleGotoLightApp that shares its debounce. route becomes appId
     * and opParam is sent as urlParams, so opParam "abc" gives "lightappId=abc". After the
     * debounce it always goes through the portal lookup and sends no reply.
     */
    public static void gotoLightApp(String route, String opParam) {
        long currTime = System.currentTimeMillis();
        // Ignore repeated invocations within 500 ms
        if (currTime - lastInvokeTime < 500L) {
            return;
        }
        lastInvokeTime = currTime;
        Activity activity = FlutterBoost.instance().currentActivity();

        Map mapParams = new HashMap();
        Map extraParams = new HashMap();
        mapParams.put("appId", route);
        mapParams.put("urlParams", "lightappId=" + opParam);
        JSONObject jsonObject = new JSONObject(mapParams);
        GotoLightAppParams.RequestParams params = GsonHelper.getGson()
                .fromJson(jsonObject.toString(), GotoLightAppParams.RequestParams.class);
        String appId = params.getAppId();
        String urlParam = params.getUrlParam();
        String orientation = params.getOrientation();
        extraParams = params.getExtraParams();
        String jumpSource = params.getJumpSource();
        // If Gson left urlParam empty, it is read back from the urlParams key set above.
        if (TextUtils.isEmpty(urlParam)) {
            if (jsonObject.has("urlParams")) {
                urlParam = jsonObject.optString("urlParams", "");
            }
        }

        WebParams.Builder builder = new WebParams.Builder()
                .setTitle(TextUtils.isEmpty(params.getAppName()) ? null : params.getAppName())
                .setUrlParams(urlParam)
                .setShowMenu(true)
                .setExtraParams(extraParams)
                .setFromWorkBench(params.isFromWorkBench())
                .setOrientation(orientation)
                .setJumpSource(jumpSource)
                .setStartReqCode(10001);
        if (!TextUtils.isEmpty(appId)) {
            builder.setAppId(appId);
        }
        openLightAppPage(activity, appId, jsonObject, builder, urlParam, params, orientation, extraParams);
    }


    private static void startImageShare(File file, MethodChannel.Result result, String shareText) {
        Activity activity = FlutterBoost.instance().currentActivity();
        // Without a live activity, this replies with code 2.
        if (activity == null || activity.isFinishing()) {
            replyResult(2, "分享失败，页面异常", result);
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The authority is the package name plus ".fileprovider". It has to match the app's
        // declared FileProvider, and the file must lie under one of that provider's configured
        // paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        // Lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // resolveActivity returns null when no installed app accepts an image ACTION_SEND, and
        // that case gives code 2 instead of an ActivityNotFoundException.
        ComponentName comp = shareIntent.resolveActivity(FlutterBoost.instance().currentActivity().getPackageManager());
        if (null != comp) {
            activity.startActivity(shareIntent);
            replyResult(0, "分享成功", result);
        } else {
            replyResult(2, "分享失败， 无匹配的应用", result);
        }
    }

    private static void handleShareImage(Map shareImage, MethodChannel.Result result) {
        // A missing description becomes empty text.
        String shareText = shareImage.get("description") == null ? "" : "" + shareImage.get("description");
        // imageUrl takes precedence over imageBase64. If neither is usable, the reply is code 2.
        if (shareImage.containsKey("imageUrl") && shareImage.get("imageUrl") != null && !TextUtils.isEmpty(shareImage.get("imageUrl").toString())) {
            String imageUrl = "" + shareImage.get("imageUrl");
            // The download is written to a new cache path, and success is judged by whether that
            // imagePath file exists. A loading dialog covers the download and is dismissed in both
            // the success and the failure callbacks, while progress is only logged.
            String imagePath = createShareImagePath();
            LoadingDialog.getInstance().showLoading(FlutterBoost.instance().currentActivity(), "");
            NormalDownloadRequest normalDownloadRequest = new NormalDownloadRequest(imageUrl,
                    new AbsDownloadFileRequest.IDownlaodCallback() {

                        @Override
                        public void onDownloadSuccess(String zipPath) {
                            LoadingDialog.getInstance().dismissLoading();
                            File shareImageFile = new File(imagePath);
                            if (shareImageFile.exists()) {
                                shareImageFile(shareImageFile, result, shareText);
                            } else {
                                replyResult(2, "分享失败，图片获取异常!", result);
                            }
                        }

                        @Override
                        public void onDownloadProgress(int prog) {
                            YZJLog.debug("DownloadNormal:", "onDownLoadFileProcess: " + prog + "%");
                        }

                        @Override
                        public void onDownloadFail() {
                            LoadingDialog.getInstance().dismissLoading();
                            replyResult(2, "分享失败，图片获取异常", result);
                        }
                    }, imagePath, 0L);
            NetManager.getInstance().enqueue(normalDownloadRequest);
        } else if (shareImage.containsKey("imageBase64") && shareImage.get("imageBase64") != null) {
            String base64Image = "" + shareImage.get("imageBase64");
            shareBase64Image(base64Image, shareText, result);
        } else {
            replyResult(2, "分享失败:分享图片参数异常", result);
        }
    }

    private static void openLightAppPage(Activity activity, String appId, JSONObject jsonObject, WebParams.Builder builder, String urlParam,
                                         GotoLightAppParams.RequestParams params, String orientation, Map<String, String> extraParams) {
        // The portal lookup runs on the db executor. A found app opens through
        // AppOperationsUtil.openAppModel with a JumpToFoldWeb interceptor, so its web fallback
        // reuses the same launch JSON. A missing app reaches onError and opens the prepared
        // builder as a plain web page. Hybrid-enabled apps launched from the workbench are
        // recorded as recent.
        RxUtils.subscribeOnExecutor((ObservableEmitter<PortalModel> e) -> queryPortalModel(appId, e)
                , new Observer<PortalModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PortalModel portalModel) {
                        if (portalModel == null) {
                            openWebPage(activity, jsonObject, builder);
                        } else {
                            if (portalModel.isEnableHybrid) {
                                recordRecentAppIfNeeded(params.isFromWorkBench(), appId);
                            }
                            AppOperationsUtil.openAppModel(activity, portalModel, urlParam, params.getAppName(), orientation, 10001, new JumpToFoldWeb(jsonObject), false, extraParams);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        openWebPage(activity, jsonObject, builder);
                    }

                    @Override
                    public void onComplete() {
                    }
                }, OCDThreadUtils.INSTANCE.getDbExecutorService());
    }

    /**
     * Interceptor passed to openAppModel. When it is asked for a web jump, it opens the captured
     * launch JSON through openWebPage and returns true on every call.
     */
    static class JumpToFoldWeb implements AppOperationsUtil.InterceptorJumpWeb {
        JSONObject jsonObject;

        public JumpToFoldWeb(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        public boolean intercept(Activity activity, WebParams.Builder builder) {
            FoundationChannelMethod.openWebPage(activity, jsonObject, builder);
            return true;
        }
    }

    /**
     * Runs on a db worker before the config is built. The person record is looked up by id only
     * when the cached workStatusJson is empty, and only a non-empty value is copied in. Errors are
     * logged, so the action still completes and the config reply follows.
     */
    private static void syncWorkStatusJson() throws Exception {
        try {
            if (TextUtils.isEmpty(Me.get().workStatusJson)) {
                PersonDetail p = XTPersonDataHelper.getInstance()
                        .findByIdOrExt(Me.get().id);
                if (p != null && !TextUtils.isEmpty(p.workStatusJson)) {
                    Me.get().setWorkStatusJson(p.workStatusJson);
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("FoundationChannelMethod", "backMTpConfig workStatusJson error", e);
        }
    }

    /**
     * Runs from the completion callback of loadMtpConfigAsync; an error while building the map is
     * logged.
     */
    private static void replyMtpConfig(MethodChannel.Result result, Context context) throws Exception {
        try {
            result.success(buildMtpConfig(context));
        } catch (Exception e) {
            YZJLog.errorWithThrowable("FoundationChannelMethod", "backMTpConfig getMTPConfig error", e);
        }
    }

    private static String getHybridStorageValue(HybridStorageDataHelper hybridStorageDataHelper, MethodCall methodCall) throws Exception {
        // appId and key are read from the call's arguments. A null or empty stored value becomes
        // "", so the reply always carries a string.
        String value = hybridStorageDataHelper.getValue(methodCall.argument("appId"), methodCall.argument("key"));
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
