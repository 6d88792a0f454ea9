/*
 * Derives an app id from a web URL: getAppIdFromUrl returns a fixed id only when the parsed host
 * equals one exact name, and applyAppIdFromParams copies that id into the WebParams. The
 * intercept, login, download and external-link checks return false for every input.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.WebHelper;
import com.galvonex.web.ui.WebParams;

public class BridgeInterceptCode {

    public static boolean shouldIntercept(WebHelper interceptor, WebParams params) {
        return false;
    }

    public static boolean isInterceptUrl(String url) {
        return false;
    }

    /**
     * URL中获取APPID，仅指定域名返回固定的APPID
     *
     * @param url
     * @return 不匹配时返回null
     */
    public static String getAppIdFromUrl(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                WebLogHelper.logByConfig("host = " + host);
                // Exact, case-sensitive host match, so a subdomain or a host in different letter
                // case yields null.
                if ("docs.example".equals(host)) {
                    return "YOUR_APP_ID";
                }
            }
        } catch (Exception e) {
            // A parse failure is logged and the method falls through to null.
            YZJLog.errorException(e);
        }
        return null;
    }

    public static boolean applyAppIdFromParams(WebParams params) {
        String appId = getAppIdFromUrl(params.getUrlParams());
        // When the URL matched no host, params stays unchanged and false is returned.
        if (!TextUtils.isEmpty(appId)) {
            params.setAppId(appId);
            return true;
        }
        return false;
    }

    /**
     * 是否是登陆地址
     */
    public static boolean isLoginUrl(String url) {
        return false;
    }

    /**
     * 是否是下载的链接
     */
    public static boolean isDownloadUrl(String url) {
        return false;
    }

    /**
     * 是否是外链的链接
     */
    public static boolean isExternalUrl(String url) {
        return false;
    }
}
