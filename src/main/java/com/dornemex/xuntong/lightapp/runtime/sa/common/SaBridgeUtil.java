/*
 * Runs small JavaScript snippets in a web view. One is a bundled script read from app assets; the
 * others write localStorage entries carrying the UI language and, for non-external pages, the
 * current user's job number and name. The asset script is read once and kept in a static field for
 * later calls. Evaluation results are only logged.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.oppo.im.CommUtilsEnv;
import com.galvonex.logsdk.YZJLog;

public class SaBridgeUtil {
    /**
     * Cached text of the asset script; null until the first injectJs call that reads it.
     */
    private static String injectScript = null;
    /**
     * 注入js代码
     */
    public static void injectJs(IWebView iWebView,String url){
        // Login pages get no injected script.
        if (BridgeInterceptCode.isLoginUrl(url)) {
            return;
        }
        // The asset is read once; later calls reuse the cached text.
        if (injectScript == null){
            AssetTool at = new AssetTool(MelvenixApplication.getContext());
            injectScript = at.readAssetText("yzjpublic/inject.js");
        }
        if (iWebView != null ) {
            iWebView.evaluateJavascript("javascript:"+injectScript, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    YZJLog.verbose("im-web injectJsHookTT", "inject successs");
                }
            });
        }
    }

    /**
     * 注入localStorage，外域只注入语言，否则注入用户信息和语言
     */
    public static void injectStorage(IWebView iWebView,String url){
        // External pages receive only the language key, so user details reach localStorage only
        // for pages the URL check does not treat as external.
        if(BridgeInterceptCode.isExternalUrl(url)){
            injectLangStorage(iWebView);
        }else{
            injectUserStorage(iWebView);
        }
    }

    /**
     * 注入语言localStorage
     */
    public static void injectLangStorage(IWebView iWebView){
        String script = "localStorage.setItem('lang','"+ CommUtilsEnv.getLocalLang()+"');";
        if (iWebView != null) {
            iWebView.evaluateJavascript(script, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    YZJLog.verbose("injectLocalStorage", "inject successs =" + script);
                }
            });
        }
    }

    /**
     * 注入用户信息localStorage
     */
    public static void injectUserStorage(IWebView iWebView) {
        // User fields pass through escapeJsString because they sit inside single-quoted JavaScript
        // literals; a quote in a name would otherwise end the literal early.
        String script = "javascript:localStorage.setItem('usercode','" + escapeJsString(Me.get().jobNo) + "');localStorage.setItem('username','"
                + escapeJsString(Me.get().userName) + "');localStorage.setItem('lang','"
                + CommUtilsEnv.getLocalLang() + "');";

        if (iWebView != null) {
            iWebView.evaluateJavascript(script, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                    YZJLog.verbose("injectLocalStorage", "inject successs =" + script);
                }
            });
        }
    }

    /**
     * 转义单引号JS字符串中的特殊字符
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example O'Neil becomes O\'Neil. A null value becomes the text
        // null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
