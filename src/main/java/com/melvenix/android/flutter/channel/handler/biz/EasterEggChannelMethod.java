/*
 * Builds the debug settings map that the Flutter side reads: web engine switches, remote
 * debugging, the Flutter switch, and a text report of the active web engine. getEasterEggConfig
 * replies with buildEasterEggConfig, which fills webViewConfig and calls getWebInfo and
 * buildWebInfo. These both produce the report and write the engine actually used into the same
 * map. The report lists engine versions and the Chrome version parsed from the user agent.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.browser.export.extension.ObSdk;
import com.heytap.browser.export.webview.WebSettings;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.PatternUtils;
import com.galvonex.web.helper.WebConfigHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EasterEggChannelMethod {
    /**
     * 获取webView、flutter切换配置信息
     * @param methodCall  <p>arguments</p> 入参 暂无
     * @param result <p>Map</p>
     *          出参：返回第三引擎和flutter开关配置信息
     *          <p>Map</p>
     *          网页第三引擎开关:enableDebugWeb
     *          Web版本信息:isShowWebViewInfo
     *          网页远程调试开关:isOpenWebViewRemoteDebug
     *          WebInfo 信息:webInfo
     *          flutter开关:isUseFlutterWeb
     */
    public static void getEasterEggConfig(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        result.success(buildEasterEggConfig());
    }

    /**
     * @return map Map
     *          网页第三引擎开关:enableDebugWeb
     *          webViewCore web内核 0 自动 1 系统 2 第三方
     *          Web版本信息:isShowWebViewInfo
     *          网页远程调试开关:isOpenWebViewRemoteDebug
     *          WebInfo 信息:webInfo
     *          flutter开关:isUseFlutterWeb
     */
    public static Map<String, Object>buildEasterEggConfig(){
        HashMap<String, Object> webViewConfig = new HashMap<>();
        // enableDebugWeb is always false in this map, whatever the settings hold.
        webViewConfig.put("enableDebugWeb", false);
        webViewConfig.put("isShowWebViewInfo", WebConfigHelper.getInstance().isShowCore());//版本信息
        webViewConfig.put("isOpenWebViewRemoteDebug", TeamPrefs.isOpenWebViewRemoteDebug());//网页远程调试
        // The map itself is passed in so that buildWebInfo can add webViewCore as a side effect.
        // webViewConfig therefore ends with five keys: enableDebugWeb, isShowWebViewInfo,
        // isOpenWebViewRemoteDebug, webViewCore and webInfo.
        webViewConfig.put("webInfo",getWebInfo(webViewConfig));//WebInfo 信息
        Map<String, Object> flutterSwitchConfig = new HashMap<>();
        flutterSwitchConfig.put("isUseFlutterWeb", FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null));//内核选择（flutter、原生）
        Map<String, Object> config = new HashMap<>();
        config.put("flutterSwitchConfig", flutterSwitchConfig);
        config.put("webViewConfig", webViewConfig);
        return config;
    }

    /**
     * web内核信息
     */
    public static String getWebInfo(HashMap<String, Object> webViewConfig) {
        // Empty appId and url are passed, so the per-page preference check runs with no specific
        // page.
        return  buildWebInfo(webViewConfig,"","");
    }

    /**
     * web内核信息，并把实际使用的内核写入webViewConfig的webViewCore
     */
    public static String buildWebInfo(HashMap<String, Object> webViewConfig, String appId, String url) {
        int webCore = WebConfigHelper.getInstance().getWebCoreSetting();
        if (webViewConfig != null){
            webViewConfig.put("webViewCore", webCore);
        }
        StringBuilder sb = new StringBuilder();
        try {

            // With webCore 2, the ObSdk engine is reported whenever ObSdk can use its webview.
            // With 1, the system branch is always taken. With 0 or any other value, ObSdk is
            // reported only if it is usable and UserPrefs.shouldUseSystemWebView returns true for
            // the user's jobNo, appId and url. For example, webCore 0 with ObSdk usable but that
            // preference false falls through to the system branch.
            if (webCore == 2 ? ObSdk.canUseObWebview() : (webCore != 1
                    && ObSdk.canUseObWebview()
                    && UserPrefs.shouldUseSystemWebView(YzjFoundationEnv.getApplication(),Me.get().jobNo, appId, url))) {
                sb.append("OPPO Kernel");
                sb.append("\nObSdkVersion = ");
                sb.append(ObSdk.getSdkVersion());
                sb.append("\nObCoreVersion = ");
                sb.append(ObSdk.getCoreVersion());

                String oppoUserAgent = WebSettings.getDefaultUserAgent(YzjFoundationEnv.getApplication());
                appendChromeUserAgent(sb, oppoUserAgent);
            } else {
                sb.append("Sys");
                appendPackageVersion(sb, "com.google.android.webview");
                String sysUserAgent = android.webkit.WebSettings.getDefaultUserAgent(YzjFoundationEnv.getApplication());
                appendChromeUserAgent(sb, sysUserAgent);
                // Auto mode that resolves to the system engine is recorded as 1, so callers see
                // the engine in use. Auto mode that resolves to ObSdk stays 0.
                if (webCore == 0 && webViewConfig != null){
                    webViewConfig.put("webViewCore", 1 );
                }
            }
        } catch (Exception e) {
            // Text appended before the exception stays in the builder, so a partial report can be
            // returned.
            YZJLog.errorException(e);
        }
        return sb.toString();
    }

    private static void appendChromeUserAgent(StringBuilder sb, String userAgent) {
        try {
            if (!TextUtils.isEmpty(userAgent)) {
                Pattern pattern = PatternUtils.compile("(Chrome/)(.*?)( )");
                Matcher matcher = pattern.matcher(userAgent);
                while (matcher.find()) {
                    sb.append("\nUA_Chrome = ");
                    sb.append(matcher.group(2));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The package name and header line are appended only after getPackageInfo succeeds, so a
     * package that is not installed adds nothing to the report.
     */
    private static void appendPackageVersion(StringBuilder sb, String packageName) {
        PackageManager pm = YzjFoundationEnv.getApplication().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            sb.append("\n");
            sb.append(packageName);
            sb.append("\nVersionCode = ");
            // From API 28, the long version code is read; older releases use the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                sb.append(packageInfo.getLongVersionCode());
            } else {
                sb.append(packageInfo.versionCode);
            }
            sb.append("\nVersionName = ");
            sb.append(packageInfo.versionName);
        } catch (Throwable ignored) {

        }
    }
}
