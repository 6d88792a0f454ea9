/*
 * Adjusts what a web view sends. appendLightAppInfo rewrites a user-agent string so that it ends
 * with the current light app's id and its name encoded by EncodeUtils. setReferer adds a Referer
 * header for three payment hosts when the caller's headers lack one.
 */
package com.galvonex.web.helper;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galvonex.common.util.EncodeUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class UserAgentHelper {

    private static final String TAG = UserAgentHelper.class.getSimpleName();

    /**
     * 在UA末尾附加轻应用的id和名称, 已有的轻应用信息会被替换
     */
    public static String appendLightAppInfo(String oldUA, String appId, String appName) {
        WebLogHelper.logErrorWithSubTag(TAG, appId, " oldUA =  " + oldUA);
        String lightAppInfo = "lightAppId/" + appId + ";lightAppName/" + (TextUtils.isEmpty(appName) ? "" : EncodeUtils.encodeBytes(appName.getBytes())) + ";";
        String UA = oldUA;
        if (UA.contains(lightAppInfo)) {
            return UA;
        }
        if (UA.contains("lightAppId/")) {
            int lightAppIdIndex = UA.indexOf("lightAppId/");
            String appInfo = UA.substring(lightAppIdIndex, UA.indexOf(";", lightAppIdIndex)) + ";";
            UA = UA.replace(appInfo, "");
        }
        if (UA.contains("lightAppName/")) {
            int lightAppNameIndex = UA.indexOf("lightAppName/");
            String appName1 = UA.substring(lightAppNameIndex, UA.indexOf(";", lightAppNameIndex)) + ";";
            UA = UA.replace(appName1, "");
        }
        UA = UA + lightAppInfo;
        WebLogHelper.logErrorWithSubTag(TAG, appId, " UA =  " + UA);
        return UA;
    }

    /**
     * 对微信、支付宝的支付页面, 在缺少 Referer 时按初始页面的域名补充 Referer
     */
    public static void setReferer(String url, String initUrl, @Nullable Map<String, String> additionalHttpHeaders) {
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(initUrl)) {
                URI uri = new URI(url);
                if ("wx.tenpay.com".equals(uri.getHost()) || "mapi.alipay.com".equals(uri.getHost()) || "mclient.alipay.com".equals(uri.getHost())) {
                    if (additionalHttpHeaders == null) {
                        additionalHttpHeaders = new HashMap<>();
                    }
                    if (additionalHttpHeaders.isEmpty() || !additionalHttpHeaders.containsKey("Referer")) {
                        URI uriInit = new URI(initUrl);
                        additionalHttpHeaders.put("Referer", "https://" + uriInit.getHost());
                    }
                }
            }
        } catch (Exception e) {
            WebLogHelper.logByConfig("setRefererMap Error");
        }
    }
}
