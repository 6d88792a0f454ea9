/*
 * Decides whether a URL points at a gateway host and, if so, adds credentials to its User-Agent
 * header. isGatewayUrl tests the URL host against gatewayHosts and then against a whitelist string
 * from user prefs. buildHeaders uses that result to append a gatewayToken2 entry from
 * getGatewayToken and an app descriptor from buildLightAppInfo. The token is the device id and the
 * NetWorkManager token joined by an underscore, encrypted with an environment key and
 * Base64-encoded. The static currentApp supplies the app id and name when a caller passes none.
 */
package com.galvonex.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.oppo.im.encrypt.EncryptUtil;
import com.galvonex.common.util.EncodeUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public class GateWayUtil {

    /**
     * Compared with equals, so only an exact host string matches; a subdomain of a listed host
     * does not.
     */
    public static String[] gatewayHosts = {"gateway-dev.qa-net.example", "gateway-sit.qa-net.example", "gateway-sig-sit.qa-net.example", "gateway-uat2.qa-net.example", "gateway.corp-net.example", "gateway-sig.corp-net.example", "gateway-in.corp-net.example", "gateway-eu.corp-net.example", "gateway-us.corp-net.example", "gatewayr.qa-net.example", "gatewayr.corp-net.example"};


    /**
     * Returns "lightAppId/<id>;lightAppName/<encoded name>", with the name encoded from its
     * default-charset bytes. An empty id or name is taken from currentApp when that is set.
     */
    public static String buildLightAppInfo(String lightAppId, String lightName) {
        YZJLog.info("#GateWayUtil#injectAppId" + lightAppId + "#" + lightName);
        String encodeAppName = "";
        if (!TextUtils.isEmpty(lightName)) {
            encodeAppName = EncodeUtils.encodeBytes(lightName.getBytes());
        }

        if (TextUtils.isEmpty(lightAppId)) {
            if (currentApp != null) {
                lightAppId = currentApp.getAppId();
                YZJLog.info("#GateWayUtil#injectAppId" + lightAppId);
            }
        }
        if (TextUtils.isEmpty(lightName)) {
            if (currentApp != null && currentApp.getAppName() != null) {
                encodeAppName = EncodeUtils.encodeBytes(currentApp.getAppName().getBytes());
                YZJLog.info("#GateWayUtil#encodeAppName" + encodeAppName);
            }
        }
        return "lightAppId/" + lightAppId + ";lightAppName/" + encodeAppName;
    }

    /**
     * Writes the rebuilt User-Agent back into headMap, so the caller's map changes, and returns a
     * separate string copy of all its entries. For a gateway URL the token and app info follow any
     * existing User-Agent after a semicolon. Otherwise the User-Agent stays as it was, or becomes
     * an empty string if there was none.
     */
    public static Map<String, String> buildHeaders(Context context, Map headMap, String url, String appId, String lightName) {
        StringBuilder sb = new StringBuilder();
        boolean isGateWayUrl = isGatewayUrl(url);
        Map<String, String> userHeadMap = new HashMap<>();
        if (headMap == null) {
            if (isGateWayUrl) {
                sb.append(";").append("gatewayToken2:").append(getGatewayToken(context)).append(";").append(buildLightAppInfo(appId, lightName)).append(";");
            }
            userHeadMap.put("User-Agent", sb.toString());
            return userHeadMap;
        }
        if (headMap.containsKey("User-Agent")) {
            sb.append(headMap.get("User-Agent"));
            if (isGateWayUrl) {
                sb.append(";").append("gatewayToken2:").append(getGatewayToken(context)).append(";").append(buildLightAppInfo(appId, lightName)).append(";");
            }
        } else {
            if (isGateWayUrl) {
                sb.append("gatewayToken2:").append(getGatewayToken(context)).append(";").append(buildLightAppInfo(appId, lightName)).append(";");
            }
        }
        headMap.put("User-Agent", sb.toString());

        Object key;
        Object value;
        for (Object item : headMap.keySet()) {
            key = item;
            value = headMap.get(key);
            // Each key and value is converted with toString, so values must be non-null.
            userHeadMap.put(key.toString(), value.toString());
        }
        return userHeadMap;
    }


    /**
     * Returns null when NetWorkManager holds no token; context is used only to look up the
     * encryption key.
     */
    public static String getGatewayToken(Context context) {
        String token = NetWorkManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            String deviceId = DeviceIDManager.getInstance().fetchDeviceId();
            // For example, device id "d1" and token "t9" encrypt the UTF-8 bytes of "d1_t9".
            byte[] bytes = EncryptUtil.encrypt((deviceId + "_" + token).getBytes(StandardCharsets.UTF_8), EnvConfig.getGatewayAuthKey2(context));
            bytes = Base64.encodeBase64(bytes);
            String gatewayToken = new String(bytes, StandardCharsets.UTF_8);
            return gatewayToken;
        } else {
            YZJLog.info("token为空");
        }

        return null;
    }


    public static boolean isGatewayUrl(String url) {
        // Empty URLs, hosts that cannot be extracted and an empty whitelist all give false; the
        // whitelist is read only when no listed host matches.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = UrlUtils.getHost2(url);
        //判断是否（主机地址）网关域名，是则拼上token
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        for (String gatewayHost : gatewayHosts) {
            if (gatewayHost.equals(host)) {
                return true;
            }
        }

        // The whitelist is one string from user prefs. The URI host qualifies if it appears
        // within that string as a whole domain, not as part of a longer one.
        String gatewayDomainWhiteList = UserPrefs.getGatewayTokenDomainWhitelist();
        if (!TextUtils.isEmpty(gatewayDomainWhiteList)) {
            Uri gatewayUri = Uri.parse(url);
            if (gatewayUri != null && !TextUtils.isEmpty(gatewayUri.getHost())) {
                if (containsDomain(gatewayDomainWhiteList, gatewayUri.getHost())) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A match needs a non-host character or the string edge on both sides; each rejected
     * occurrence restarts the search one character later. In "a.example.com,b.example.com",
     * "b.example.com" matches at index 14, but "example.com" is rejected at 2 and 16 because a dot
     * precedes both.
     */
    private static boolean containsDomain(String list, String host) {
        int from = 0;
        int idx;
        while ((idx = list.indexOf(host, from)) >= 0) {
            int end = idx + host.length();
            if ((idx == 0 || !isHostChar(list.charAt(idx - 1)))
                    && (end == list.length() || !isHostChar(list.charAt(end)))) {
                return true;
            }
            from = idx + 1;
        }
        return false;
    }

    private static boolean isHostChar(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || c == '-';
    }

    public static PortalModel currentApp;
}
