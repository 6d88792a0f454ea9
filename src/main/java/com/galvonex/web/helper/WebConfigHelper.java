/*
 * Holds the process-wide web settings and runs WebView side tasks: settings cached from AppPrefs,
 * a URL-scheme allow list, startup of the heytap ObSdk kernel and its background/foreground
 * signals, cookie and storage clearing, and camera/microphone permission requests. The nullable
 * setting fields act as lazy caches: getters fill them from AppPrefs on first use, setters write
 * prefs and cache together, and reset or loadConfig empties them. Requests from the platform
 * WebView and the heytap WebView are each wrapped in a PermissionRequestHandler and a
 * DialogCallback, so both pass through handlePermissionRequest, which remembers grants per origin
 * host.
 */
package com.galvonex.web.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;

import com.heytap.browser.export.extension.ObSdk;
import com.heytap.browser.export.extension.ObSdkConfig;
import com.heytap.browser.export.extension.StartupCallback;
import com.heytap.browser.export.webview.CookieManager;
import com.heytap.browser.export.webview.WebStorage;
import com.heytap.browser.export.webview.WebView;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.ocrm.im.R;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.AppUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.library.oaid.utils.OAIDRom;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class WebConfigHelper {
    private static final String TAG = "WebConfigHelper";
    private static WebConfigHelper instance;
    /**
     * Maps an origin host to the Arrays.toString text of each resource list granted to it,
     * appended one after another. handlePermissionRequest looks for the current list's text inside
     * that string.
     */
    private Map<String, String> grantedPermissions = new HashMap<>();
    /**
     * Set by setScanning and held only in memory; reset does not clear it. While true,
     * onBrowserBackground does not notify the SDK.
     */
    private boolean scanning = false;
    private Set<String> builtinSchemes = new HashSet();
    /**
     * These boxed fields are null until first read; null means the next getter reloads the value
     * from AppPrefs.
     */
    private Boolean showCore;
    private Boolean enableLog;
    private Integer webCoreSetting;
    /**
     * Built on the first isWhiteScheme call that misses the built-in set, then kept for this
     * instance's life; neither reset nor loadConfig clears it.
     */
    private Set<String> schemeWhites;

    /**
     * Schemes added here are accepted by isWhiteScheme without consulting the feature
     * configuration.
     */
    private WebConfigHelper() {
        builtinSchemes.add("tel");
        builtinSchemes.add("sms");
        builtinSchemes.add("smsto");
        builtinSchemes.add("mailto");
        builtinSchemes.add("weixin");
        builtinSchemes.add("alipays");
        builtinSchemes.add("hwwelink");
        builtinSchemes.add("zoomus");
    }


    /**
     * Deny rejects the whole request. Grant allows every requested resource and records the grant,
     * so the same host and resource list is granted later without a dialog.
     */
    private void showAndroidPermissionDialog(Activity activity, PermissionRequest request, String tipText, String dialogTipText, String host, String origin, String rs) {
        DialogFactory.createNormalDialogWithFlags(
                activity,
                null,
                AndroidUtils.getFormattedString(R.string.web_permission_request_tip, host, tipText),
                AndroidUtils.getStringRes(R.string.web_permission_request_deny),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        request.deny();
                    }
                },
                AndroidUtils.getStringRes(R.string.web_permission_request_grant),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        request.grant(request.getResources());
                        // origin is the text stored before this request, so appending keeps
                        // earlier grants in the same string.
                        grantedPermissions.put(host, origin + rs);
                        // dialogTipText is non-empty only when a missing Android runtime
                        // permission had to be requested first, so the toast appears only in that
                        // case.
                        if (!TextUtils.isEmpty(dialogTipText)) {
                            ToastUtils.showShortToastText(activity, AndroidUtils.getFormattedString(R.string.web_permission_request_no_toast, dialogTipText));
                        }
                    }
                },
                false,
                false
        );
    }

    /**
     * Same flow as showAndroidPermissionDialog, written separately because the heytap
     * PermissionRequest is its own type.
     */
    private void showHeytapPermissionDialog(Activity activity, com.heytap.browser.export.webview.PermissionRequest request, String tipText, String dialogTipText, String host, String origin, String rs) {
        DialogFactory.createNormalDialogWithFlags(
                activity,
                null,
                AndroidUtils.getFormattedString(R.string.web_permission_request_tip, host, tipText),
                AndroidUtils.getStringRes(R.string.web_permission_request_deny),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        request.deny();
                    }
                },
                AndroidUtils.getStringRes(R.string.web_permission_request_grant),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View v) {
                        request.grant(request.getResources());
                        grantedPermissions.put(host, origin + rs);
                        if (!TextUtils.isEmpty(dialogTipText)) {
                            ToastUtils.showShortToastText(activity, AndroidUtils.getFormattedString(R.string.web_permission_request_no_toast, dialogTipText));
                        }
                    }
                },
                false,
                false
        );
    }

    /**
     * 清除 WebView 数据：
     * 1. 删除 Local Storage
     * 2. 删除缓存
     * 3. 删除 Cookie
     */
    public static void clearWebViewData(Context context) {
        // All steps share one try, so an exception in any step skips the steps after it and is
        // only logged.
        try {
            WebStorage.getInstance().deleteAllData();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            CookieManager cookieManager = CookieManager.getInstance();
            // A null callback means completion is not reported; flush then asks the cookie store
            // to persist its state.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            YZJLog.logAll("clear webview exception " + e.getMessage());
        }
    }

    public static WebConfigHelper getInstance() {
        if (instance == null) {
            instance = new WebConfigHelper();
        }
        return instance;
    }

    /**
     * Proceeds only when OAIDRom reports the matching brand or sub-brand, or when the web core
     * setting is 2, and only in the main process. Other processes return without logging.
     */
    public static void initOppoWebViewSdk(Application application) {
        if (!(OAIDRom.isOppo() || OAIDRom.isOppoSubBrand() || getInstance().getWebCoreSetting() == 2)) {
            WebLogHelper.logInfoWithSubTag(TAG, null, "initOPPOWebViewSDK: other brand return!");
            return;
        }

        if (!AppUtils.isMainProcess()) {
            return;
        }

        WebLogHelper.logInfoWithSubTag(TAG, null, "initOPPOWebViewSDK: start");
        ObSdkConfig.setIsDebug(false);
        HashMap<String, Object> map = new HashMap<>();
        // The overseas flag is the single startup option passed to the kernel.
        map.put("is_overseas", AppPackageNameUtils.isOverseasFlag(application));
        try {
            // Throwable is caught so that even errors raised while loading kernel classes are
            // logged instead of reaching the caller.
            ObSdk.initKernelEnvironment(
                    application,
                    new StartupCallback() {
                        @Override
                        public void onFailure() {
                            WebLogHelper.logWarnWithSubTag(TAG, null, "initOPPOWebViewSDK: ObSdk.initKernelEnvironment onFailure");
                        }

                        @Override
                        public void onStartSwitchWebView() {
                            WebLogHelper.logInfoWithSubTag(TAG, null, "initOPPOWebViewSDK: ObSdk.initKernelEnvironment onStartSwitchWebView");
                        }

                        @Override
                        public void onSuccess() {
                            WebLogHelper.logInfoWithSubTag(TAG, null, "initOPPOWebViewSDK: ObSdk.initKernelEnvironment onSuccess");
                            // The kernel config, a fixed JSON string, is applied only after the
                            // kernel reports a successful start.
                            String mobileModelCloudConfig = "{\"performanceEnable\":{\"name\":\"性能配置开关\",\"forceZoom\":false,\"blinkLayout\":false,\"shouldInterceptOptEnable\":false,\"shouldOverrideOptEnable\":false}}";
                            ObSdkConfig.setKernelConfig(mobileModelCloudConfig);
                        }

                        @Override
                        public void onSwitchWebViewFinish(WebView webView) {
                            WebLogHelper.logInfoWithSubTag(TAG, null, "initOPPOWebViewSDK: ObSdk.initKernelEnvironment onSwitchWebViewFinish");
                        }
                    },
                    map
            );
        } catch (Throwable throwable) {
            WebLogHelper.logErrorWithThrowable(TAG, null, "initOPPOWebViewSDK: error=" + throwable.getMessage(), throwable);
        }
    }

    /**
     * Each setter writes AppPrefs first and then the cache, so getters return the new value
     * without another prefs read.
     */
    public void setShowCore(boolean showCore) {
        AppPrefs.getInstance().putBoolean("web_show_core", showCore);
        this.showCore = showCore;
    }

    public void setEnableLog(boolean enableLog) {
        AppPrefs.getInstance().putBoolean("web_enable_log", enableLog);
        this.enableLog = enableLog;
    }

    public void setScanning(boolean isScanning) {
        this.scanning = isScanning;
        WebLogHelper.logErrorWithSubTag(TAG, null, "setScanning: isScanning=" + isScanning);
    }

    public void setWebCoreSetting(int coreSetting) {
        AppPrefs.getInstance().putInt("web_core_setting", coreSetting);
        this.webCoreSetting = coreSetting;
    }

    private static void clearSystemCookies() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * Empty completion callback for the heytap cookie removal; the result is ignored.
     */
    private static void onCookiesRemoved(Boolean value) {
    }

    private static void clearOppoCookies() {
        CookieManager.getInstance().removeAllCookies(value -> onCookiesRemoved(value));
    }

    /**
     * Clears platform cookies on the IO executor and heytap cookies on the main thread, forgets
     * remembered permission grants, and empties the setting caches so the next getter rereads
     * AppPrefs. Stored prefs, scanning and the scheme allow list are left unchanged.
     */
    public void reset() {
        try {
            // A failure to get or submit to the IO executor is swallowed, so the rest of reset
            // still runs.
            OCDThreadUtils.INSTANCE.getIoExecutorService().execute(
                    () -> clearSystemCookies()
            );
        } catch (Exception ignored) {
        }
        clearOppoWebViewCookies();
        grantedPermissions.clear();
        this.webCoreSetting = null;
        this.enableLog = null;
        this.showCore = null;
    }

    public void clearOppoWebViewCookies() {
        try {
            // Removal is scheduled through RxUtils.runOnMainThread; any Throwable that escapes
            // that call is logged rather than thrown.
            RxUtils.runOnMainThread(
                    () -> clearOppoCookies()
            );
        } catch (Throwable error) {
            WebLogHelper.logErrorWithThrowable(TAG, null, "clearOppoWebViewCookies: error=" + error.getMessage(), error);
        }
    }

    /**
     * Reads the web settings cached here afresh from AppPrefs, e.g. after a sign-in.
     */
    public void loadConfig() {
        // Nulling first forces each getter below to read AppPrefs instead of returning the old
        // cached value.
        this.webCoreSetting = null;
        this.enableLog = null;
        this.showCore = null;
        getWebCoreSetting();
        isEnableLog();
        isShowCore();
    }

    public int getWebCoreSetting() {
        if (webCoreSetting == null) {
            // Defaults to 0 when unset. initOppoWebViewSdk treats 2 as a request to start the
            // heytap kernel on any device.
            webCoreSetting = AppPrefs.getInstance().getInt("web_core_setting", 0);
        }
        return webCoreSetting;
    }

    public boolean isShowCore() {
        if (showCore == null) {
            // Defaults to false when unset.
            showCore = AppPrefs.getInstance().getBooleanOrDefault("web_show_core", false);
        }
        return showCore;
    }

    public boolean isMediaPlaybackRequiresUserGesture() {
        // Not cached: it is read from the feature configuration on each call, defaulting to true.
        return FeatureConfigsManager.getInstance().getBoolean("webViewMediaPlaybackRequiresUserGesture", true);
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isEnableLog() {
        if (enableLog == null) {
            // Defaults to true when unset, unlike showCore.
            enableLog = AppPrefs.getInstance().getBooleanOrDefault("web_enable_log", true);
        }
        return enableLog;
    }

    /**
     * Built-in schemes are checked first. Otherwise the comma-separated urlSchemesWhiteList
     * feature value is split without trimming, so a value written as "a, b" yields " b", and a
     * scheme of b does not match.
     */
    public boolean isWhiteScheme(String scheme) {
        if (builtinSchemes.contains(scheme)) {
            return true;
        }
        if (schemeWhites == null) {
            String[] ss = FeatureConfigsManager.getInstance().getString("urlSchemesWhiteList", "").split(",");
            schemeWhites = new HashSet<>(Arrays.asList(ss));
            WebLogHelper.logErrorWithSubTag(TAG, null, "isWhiteScheme: schemeWhites.size=" + schemeWhites.size());
        }
        return schemeWhites.contains(scheme);
    }

    /**
     * The SDK is not told about going to the background while a QR scan is running or while
     * NewFloatAppManager reports an open floating WebView. onBrowserForeground always forwards.
     */
    public void onBrowserBackground() {
        if (scanning) {
            WebLogHelper.logErrorWithSubTag(
                    TAG,
                    null,
                    "onBrowserBackground: skip because scanning QR code"
            );
            return;
        }
        if (NewFloatAppManager.INSTANCE.hasOpenWebView()) {
            WebLogHelper.logErrorWithSubTag(
                    TAG,
                    null,
                    "onBrowserBackground:media float skip because page is in app float"
            );
            return;
        }
        ObSdkConfig.onBrowserBackground();
    }

    public void onBrowserForeground() {
        ObSdkConfig.onBrowserForeground();
    }

    /**
     * Adapts a platform PermissionRequest for handlePermissionRequest; the confirm step shows the
     * platform-typed dialog.
     */
    public void onPermissionRequest(Activity activity, PermissionRequest request) {
        handlePermissionRequest(
                activity,
                new PermissionRequestHandler() {
                    @Override
                    public void deny() {
                        request.deny();
                    }

                    @Override
                    public String getOriginHost() {
                        // Without an origin host, a random UUID becomes the key. Grants for such
                        // requests are stored under a key no later request will produce, so the
                        // dialog appears each time.
                        if (request.getOrigin() != null &&
                                request.getOrigin().getHost() != null) {
                            return request.getOrigin().getHost();
                        }
                        return UUID.randomUUID().toString();
                    }

                    @Override
                    public void grant(String[] resources) {
                        request.grant(resources);
                    }

                    @Override
                    public String[] getResources() {
                        return request.getResources();
                    }
                },
                new DialogCallback() {
                    @Override
                    public void onDialogConfirm(String tipText, String dialogTipText, String originHost, String origins, String rs) {
                        showAndroidPermissionDialog(activity, request, tipText, dialogTipText, originHost, origins, rs);
                    }
                }
        );
    }

    /**
     * Same adaptation for the heytap PermissionRequest type.
     */
    public void onHeytapPermissionRequest(final Activity activity, final com.heytap.browser.export.webview.PermissionRequest request) {
        handlePermissionRequest(
                activity,
                new PermissionRequestHandler() {
                    @Override
                    public void deny() {
                        request.deny();
                    }

                    @Override
                    public String getOriginHost() {
                        if (request.getOrigin() != null &&
                                request.getOrigin().getHost() != null) {
                            return request.getOrigin().getHost();
                        }
                        return UUID.randomUUID().toString();
                    }

                    @Override
                    public void grant(String[] resources) {
                        request.grant(resources);
                    }

                    @Override
                    public String[] getResources() {
                        return request.getResources();
                    }
                },
                new DialogCallback() {
                    @Override
                    public void onDialogConfirm(String tipText, String dialogTipText, String originHost, String origins, String rs) {
                        showHeytapPermissionDialog(activity, request, tipText, dialogTipText, originHost, origins, rs);
                    }
                }
        );
    }

    /**
     * Decides how to answer a request. A remembered request is granted at once, and one asking for
     * neither camera nor microphone is granted silently. Otherwise any missing Android runtime
     * permissions are requested first, and then the confirm dialog is shown through callback on
     * the UI thread.
     */
    private void handlePermissionRequest(Activity activity, PermissionRequestHandler handler, DialogCallback callback) {
        // A missing or finishing activity leaves the request neither granted nor denied.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String rs = Arrays.toString(handler.getResources());
        String originHost = handler.getOriginHost();
        String origins = grantedPermissions.get(originHost);
        // Matching is by substring. If video and audio were granted in two separate requests, the
        // stored text holds two one-item lists. A later request for both in one list forms the
        // text of a two-item list, so it still goes through the dialog.
        if (origins != null && origins.contains(rs)) {
            handler.grant(handler.getResources());
            return;
        }
        String tipText;
        String[] rss = handler.getResources();
        boolean hasVideo = false;
        boolean hasAudio = false;
        for (String r : rss) {
            // Both request types are compared against the platform PermissionRequest constants.
            if (TextUtils.equals(r, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                hasVideo = true;
            } else if (TextUtils.equals(r, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                hasAudio = true;
            }
        }
        // tipText names what the page asks for: camera and microphone, camera only, or microphone
        // only.
        if (hasVideo) {
            if (hasAudio) {
                tipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_camera_and_mic);
            } else {
                tipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_camera);
            }
        } else if (hasAudio) {
            tipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_mic);
        } else {
            // Any other resource list is granted without a prompt and recorded the same way as a
            // dialog grant.
            handler.grant(handler.getResources());
            this.grantedPermissions.put(originHost, origins + rs);
            return;
        }
        // needCamera and needAudio are true only for resources the page asked for whose Android
        // runtime permission the app does not hold yet; dialogTipText names just those.
        boolean needCamera = hasVideo && !PermissionUtil.hasPermissions(activity, Manifest.permission.CAMERA);
        boolean needAudio = hasAudio && !PermissionUtil.hasPermissions(activity, Manifest.permission.RECORD_AUDIO);
        final String dialogTipText;
        if (needCamera) {
            if (needAudio) {
                dialogTipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_camera_and_mic);
            } else {
                dialogTipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_camera);
            }
        } else if (needAudio) {
            dialogTipText = AndroidUtils.getStringRes(R.string.web_permission_request_tip_mic);
        } else {
            dialogTipText = null;
        }
        List<String> checkPermList = new ArrayList<>();
        if (needCamera) {
            checkPermList.add(Manifest.permission.CAMERA);
        }
        if (needAudio) {
            checkPermList.add(Manifest.permission.RECORD_AUDIO);
        }
        // Only missing permissions are requested; when none are missing, the code goes straight to
        // the dialog.
        if (!checkPermList.isEmpty()) {
            final String finalTipText = tipText;
            final String finalDialogTipText = dialogTipText;
            // On failure the web request is denied and no dialog is shown; on success the confirm
            // dialog still follows.
            AndroidPermissionModel.getInstance().checkPermissions(activity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {
                @Override
                public void onFailure() {
                    handler.deny();
                    WebLogHelper.logError(TAG, "系统权限申请失败，拒绝WebView权限请求");
                    if (!TextUtils.isEmpty(finalDialogTipText)) {
                        ToastUtils.showShortToastText(activity, AndroidUtils.getFormattedString(R.string.web_permission_request_no_toast, finalDialogTipText));
                    }
                }

                @Override
                public void onSuccess() {
                    // The dialog is posted to the UI thread, where Android dialogs must be
                    // created.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDialogConfirm(finalTipText, finalDialogTipText, originHost, origins, rs);
                        }
                    });
                }
            }, checkPermList.toArray(new String[]{}));
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onDialogConfirm(tipText, dialogTipText, originHost, origins, rs);
                }
            });
        }
    }

    /**
     * Common view of the platform and heytap PermissionRequest types, so one flow serves both.
     */
    interface PermissionRequestHandler {
        void deny();

        String getOriginHost();

        void grant(String[] resources);

        String[] getResources();
    }

    /**
     * Receives the texts the dialog shows, plus the host, the previously stored text and the
     * resource key it needs to record a grant.
     */
    interface DialogCallback {
        void onDialogConfirm(String tipText, String dialogTipText, String originHost, String origins, String rs);
    }
}
